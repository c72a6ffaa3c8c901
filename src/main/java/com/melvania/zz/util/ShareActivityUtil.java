/*
 * Static helpers that run a share screen whose views and data all live in static fields of
 * ShareActivity. They fill an emoticon ViewPager of three grids, insert emoticon images at the
 * cursor of the share text box or delete backwards, wire a photo grid to a picture viewer or to a
 * camera/album chooser, and switch between the soft keyboard and the emoticon panel.
 * ShareActivity.shareactivity and its views must be set before any call, and init_biaoqing must
 * run before initViewPager because the grids read the arrays it assigns. The second and third
 * grids are only filled when their page is selected.
 */
package com.melvania.zz.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.adapter.GridAdapter;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.zhuiactivity.ChoosePicActivity;
import com.melvania.zz.zhuiactivity.PhotoActivity;
import com.melvania.zz.zhuiactivity.ShareActivity;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivityUtil{

	/**
	 * Set by photo() to the file the camera is asked to write; it stays empty until the first
	 * capture request.
	 */
	public static String path = "";
	/**
	 * Request code for the camera launch in photo(); the photo viewer and the album chooser use
	 * 101 instead, so the results can be told apart.
	 */
	public final static int TAKE_PICTURE = 0;
	
	//初始化表情
	public static void init_biaoqing() {
		// Plain reference assignments, so ShareActivity and Expressions share the same six arrays
		// rather than copies.
		ShareActivity.expressionImages = Expressions.expressionImgs;
		ShareActivity.expressionImageNames = Expressions.expressionImgNames;
		ShareActivity.expressionImages1 = Expressions.expressionImgs1;
		ShareActivity.expressionImageNames1 = Expressions.expressionImgNames1;
		ShareActivity.expressionImages2 = Expressions.expressionImgs2;
		ShareActivity.expressionImageNames2 = Expressions.expressionImgNames2;
	}

	//初始化viewPager
	public static void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(ShareActivity.shareactivity);
		ShareActivity.grids = new ArrayList<View>();
		ShareActivity.gView1 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// The first grid always shows 21 cells, so expressionImages needs at least 21 entries or
		// this loop throws; cell 20 is drawn from the array but acts as the delete key.
		for (int i = 0; i < 21; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", ShareActivity.expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(ShareActivity.shareactivity, listItems, R.layout.singleexpression,
				new String[] { "image" }, new int[] { R.id.image });
		ShareActivity.gView1.setAdapter(simpleAdapter);
		ShareActivity.gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 20, the 21st and last cell, works as backspace instead of inserting an
				// emoticon.
				if (position == 20) {
					ShareActivityUtil.del_Edit();
				} else {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(ShareActivity.shareactivity.getResources(), ShareActivity.expressionImages[position
							% ShareActivity.expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(ShareActivity.shareactivity, bitmap, ImageSpan.ALIGN_BOTTOM);

					// The span's text is the emoticon's full name code, so the EditText's plain
					// text holds that code while the bitmap is drawn over it.
					SpannableString spannableString = new SpannableString(ShareActivity.expressionImageNames[position].substring(0,
							ShareActivity.expressionImageNames[position].length()));

					// The span covers the whole code, and the exclusive-exclusive flag keeps text
					// typed at either edge out of the image span.
					spannableString.setSpan(imageSpan, 0, ShareActivity.expressionImageNames[position].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The emoticon goes in at the cursor, and any text after the cursor is pushed
					// right.
					int index = ShareActivity.et_share.getSelectionStart();// 获取光标所在位置
					Editable edit = ShareActivity.et_share.getText();// 获取EditText的文字

					CharSequence cs = spannableString;
					edit.insert(index, cs);// 将表情显示到编辑框中
				}
			}
		});

		// Page order follows add order: gView1 is page 0, gView2 page 1, gView3 page 2.
		ShareActivity.grids.add(ShareActivity.gView1);

		// 第二个表情Grid中的表情GridView
		ShareActivity.gView2 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		ShareActivity.grids.add(ShareActivity.gView2);

		// 第三个表情Grid中的表情GridView
		ShareActivity.gView3 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		ShareActivity.grids.add(ShareActivity.gView3);

		// 获取自定义的表情PageAdapter
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			// 判断View与页面对象是否对应
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the grid view itself, since instantiateItem returns the view
				// it adds, so an identity check is enough.
				return arg0 == arg1;
			}

			// 返回要滑动的VIEW的个数
			@Override
			public int getCount() {
				// Three pages here, one for each grid added above.
				return ShareActivity.grids.size();
			}

			// 从当前container中删除指定位置(position)的View
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(ShareActivity.grids.get(position));
			}

			// Attaches the grid at this position to the pager and returns that same view as the
			// page key.
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(ShareActivity.grids.get(position));
				return ShareActivity.grids.get(position);
			}
		};
		ShareActivity.vp_biao_qing.setAdapter(mPagerAdapter);
		// The listener moves the page dots and loads grids two and three on demand.
		ShareActivity.vp_biao_qing.setOnPageChangeListener(new biao_qingPageChangeListener());
	}

	/** 初始化GridView，将图片载入GridView */
	public static void Init_GridView() {
		//关闭控件颜色变化
		ShareActivity.noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is built and update() is called before it is attached to the grid, so the
		// grid gets the adapter in that state.
		ShareActivity.adapter = new GridAdapter(ShareActivity.shareactivity);
		ShareActivity.adapter.update();
		ShareActivity.noScrollgridview.setAdapter(ShareActivity.adapter);
		ShareActivity.noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A click at the position equal to Bimp.bmp.size() opens the photo dialog; any
				// lower position opens PhotoActivity with that position as extra "ID" and request
				// code 101.
				if (position == Bimp.bmp.size()) {
					Photo_Dialog();
				} else {
					Intent intent = new Intent(ShareActivity.shareactivity,PhotoActivity.class);
					intent.putExtra("ID", position);
					ShareActivity.shareactivity.startActivityForResult(intent, 101);
				}
			}
		});
	}
	
	//删除输入文字
	protected static void del_Edit() {
		// Backspace that removes a whole emoticon code when one ends at the cursor. It tries the 7
		// characters before the cursor, then the 11 characters, as keys in
		// Expressions.expression_map, and falls back to one character. Example: with the cursor at
		// 12 and a 7-character key in 5..12, range 5..12 is deleted. At index 0 nothing is
		// removed.
		int index = ShareActivity.et_share.getSelectionStart();// 获取光标所在位置
		if (index != 0) {
			Editable edit = ShareActivity.et_share.getText(); 

			// With fewer than 7 characters before the cursor no code can match, so only one
			// character is removed.
			if (index >= 7) {
				String em_text = edit.toString().substring(index - 7, index);
				System.out.println("em_text-----" + em_text);
				Object obj = Expressions.expression_map.get(em_text);
				if (obj != null) {
					edit.delete(index - 7, index);// 删除表情代码

				} else {
					// The 11-character window is tried only when the 7-character one found no key
					// and enough text precedes the cursor.
					if (index >= 11) {
						em_text = edit.toString().substring(index - 11, index);
						obj = Expressions.expression_map.get(em_text);
						if (obj != null) {
							edit.delete(index - 11, index);// 删除表情代码

						} else {
							// No code of either length ends here, so this is an ordinary
							// single-character backspace.
							edit.delete(index - 1, index);
						}
					} else {
						edit.delete(index - 1, index);
					}

				}

			} else {
				edit.delete(index - 1, index);
			}

		}
	}
	
	//打开照片对话框
		public static void Photo_Dialog() {
			// Both options depend on external storage, so without it only a toast is shown. The
			// ZhuiZhui/Photo directory is created first because photo() writes into it.
			if (FoundSDCard.isSDCardAvailable()) {
				FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui/Photo");
				final SecondItemDialog Photo_Dialog = new SecondItemDialog(
						ShareActivity.shareactivity);
				Photo_Dialog.setText_one(ShareActivity.shareactivity.getResources().getString(
						R.string.photo));
				Photo_Dialog.setText_two(ShareActivity.shareactivity.getResources().getString(
						R.string.pic_from_photo_album));
				// The dialog is dismissed before the camera or the album chooser starts, so it is
				// not left open over the returning screen.
				Photo_Dialog.setOneListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Photo_Dialog.dismiss();
						photo();
					}
				});
				Photo_Dialog.setTwoListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Photo_Dialog.dismiss();
						// Album picks come back with request code 101, the same as the photo
						// viewer, not TAKE_PICTURE.
						Intent intent = new Intent(ShareActivity.shareactivity,ChoosePicActivity.class);
						ShareActivity.shareactivity.startActivityForResult(intent, 101);
					}
				});
				Photo_Dialog.show();
			} else {
				Toast.makeText(ShareActivity.shareactivity, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 启用照相机
		 */
		public static void photo() {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds, for example
			// 1700000000000.jpg, under ZhuiZhui/Photo on external storage.
			File file = new File(Environment.getExternalStorageDirectory() + "/ZhuiZhui/Photo/",
					String.valueOf(System.currentTimeMillis()) + ".jpg");
			// The path is stored before the camera starts, because the camera only gets the Uri
			// and writes the image there.
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			ShareActivity.shareactivity.startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
		
		/** 显示键盘 */
		public static void ShowSoftInput() {
			// The reverse of Showbiao_qingInput: it hides the emoticon panel, shows the emoticon
			// button and hides the keyboard button.
			ShareActivity.ll_biaoqing.setVisibility(View.GONE);
			ShareActivity.btn_biaoqing.setVisibility(View.VISIBLE);
			ShareActivity.keyboard_btn.setVisibility(View.GONE);
			// Focus is requested first because showSoftInput acts on the view that takes input.
			ShareActivity.et_share.requestFocus();
			InputMethodManager inputManager = (InputMethodManager)ShareActivity.et_share.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(ShareActivity.et_share, 0);
		} 
		
		/** 隐藏表情 */
		public static void Biaoqing_Gone() {
			// Hides the pager and its panel but leaves the emoticon and keyboard buttons as they
			// are.
			ShareActivity.vp_biao_qing.setVisibility(View.GONE);
			ShareActivity.ll_biaoqing.setVisibility(View.GONE);
		}
		
		/** 显示表情 */
		public static void Showbiao_qingInput() {
			// 显示表情框
			ShareActivity.ll_biaoqing.setVisibility(View.VISIBLE);
			// Showing the emoticons swaps the buttons, so the keyboard button can bring the soft
			// input back through ShowSoftInput.
			ShareActivity.btn_biaoqing.setVisibility(View.GONE);
			ShareActivity.keyboard_btn.setVisibility(View.VISIBLE);
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) ShareActivity.shareactivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token to pass, so the keyboard is left
			// alone.
			if (ShareActivity.shareactivity.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(ShareActivity.shareactivity.getCurrentFocus().getWindowToken(),
						0);
		}
		
		/** 切换表情页 */
		static class biao_qingPageChangeListener implements ViewPager.OnPageChangeListener {

			// 表情选择栏中 imageView点的切换
			@Override
			public void onPageSelected(int position) {
				// Each page selection repaints the dots and, for pages 1 and 2, builds a fresh
				// adapter and click listener for that grid every time; page 0's grid was already
				// filled in initViewPager.
				switch (position) {
				case 0:
					ShareActivity.page0.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_focused));
					ShareActivity.page1.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_unfocused));
					break;
				case 1:
					ShareActivity.page1.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_focused));
					ShareActivity.page0.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_unfocused));
					ShareActivity.page2.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_unfocused));
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					// Like page 0, page 1 always lists 21 cells, so expressionImages1 needs at
					// least 21 entries.
					for (int i = 0; i < 21; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", ShareActivity.expressionImages1[i]);
						listItems.add(listItem);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(ShareActivity.shareactivity, listItems, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });
					ShareActivity.gView2.setAdapter(simpleAdapter);
					ShareActivity.gView2.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Same layout as page 0: the 21st cell deletes through del_Edit.
							if (position == 20) {
								ShareActivityUtil.del_Edit();
							} else {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(ShareActivity.shareactivity.getResources(), ShareActivity.expressionImages1[position
										% ShareActivity.expressionImages1.length]);
								// The two-argument ImageSpan uses the default bottom alignment,
								// the same as the explicit ALIGN_BOTTOM on page 0.
								ImageSpan imageSpan = new ImageSpan(ShareActivity.shareactivity, bitmap);
								SpannableString spannableString = new SpannableString(ShareActivity.expressionImageNames1[position].substring(0,
										ShareActivity.expressionImageNames1[position].length()));

								spannableString.setSpan(imageSpan, 0, ShareActivity.expressionImageNames1[position].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								int index = ShareActivity.et_share.getSelectionStart();// 获取光标所在位置
								Editable edit = ShareActivity.et_share.getText();// 获取EditText的文字
								edit.insert(index, spannableString);// 将表情显示到编辑框中
							}
						}
					});

					break;
				case 2:
					ShareActivity.page2.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_focused));
					ShareActivity.page1.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_unfocused));
					ShareActivity.page0.setImageDrawable(ShareActivity.shareactivity.getResources().getDrawable(R.drawable.page_unfocused));
					List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
					// Page 2 also lists 21 cells from expressionImages2, so that array needs at
					// least 21 entries too.
					for (int i = 0; i < 21; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", ShareActivity.expressionImages2[i]);
						listItems1.add(listItem);
					}

					SimpleAdapter simpleAdapter2 = new SimpleAdapter(ShareActivity.shareactivity, listItems1, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });
					ShareActivity.gView3.setAdapter(simpleAdapter2);
					ShareActivity.gView3.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The 21st cell of page 2 is also the delete key.
							if (position == 20) {

								ShareActivityUtil.del_Edit();

							} else {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(ShareActivity.shareactivity.getResources(), ShareActivity.expressionImages2[position
										% ShareActivity.expressionImages2.length]);
								ImageSpan imageSpan = new ImageSpan(ShareActivity.shareactivity, bitmap);
								SpannableString spannableString = new SpannableString(ShareActivity.expressionImageNames2[position].substring(0,
										ShareActivity.expressionImageNames2[position].length()));

								spannableString.setSpan(imageSpan, 0, ShareActivity.expressionImageNames2[position].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								int index = ShareActivity.et_share.getSelectionStart();// 获取光标所在位置
								Editable edit = ShareActivity.et_share.getText();// 获取EditText的文字
								edit.insert(index, spannableString);// 将表情显示到编辑框中

							}
						}
					});
					break;
				}
			}

			/**
			 * Only page selection matters here; scroll progress and state changes are ignored.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		}
	
}
