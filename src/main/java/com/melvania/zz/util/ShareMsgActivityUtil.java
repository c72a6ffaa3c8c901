/*
 * Static helpers that run the share-message screen by reading and writing the static views and
 * fields of ShareMsgActivity. They build a three-page emoji picker whose cells append
 * image-spanned names to et_share, and a photo grid whose taps open either a photo view or a
 * camera/album dialog. They also switch between the emoji panel and the soft keyboard. Every
 * method assumes ShareMsgActivity.shareactivity and its view fields are already set. init_biaoqing
 * must run before initViewPager, because the grids index the expression arrays it copies.
 */
package com.melvania.zz.util;

import android.app.AlertDialog;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.adapter.ShareGridAdapter;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.zhuiactivity.ChoosePicActivity;
import com.melvania.zz.zhuiactivity.PhotoActivity;
import com.melvania.zz.zhuiactivity.ShareMsgActivity;
import com.melvania.zz.zhuichatactivity.ExpressionUtil;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMsgActivityUtil {

	/**
	 * Request code passed with the camera intent in photo(), so the activity's result handler can
	 * tell a capture apart from the code 101 requests used here.
	 */
	public static final int TAKE_PICTURE = 0x000000;
	public static AlertDialog dialog;
	/**
	 * Holds the file path of the latest camera capture; stays empty until photo() runs and is
	 * overwritten on each call.
	 */
	public static String path = "";

	/**
	 * Copies the three image/name array pairs from Expressions into ShareMsgActivity, one pair per
	 * emoji page; the picker code later reads indices 0 to 20 of each, so each image array needs
	 * at least 21 entries.
	 */
	public static void init_biaoqing() {
		ShareMsgActivity.expressionImages = Expressions.expressionImgs;
		ShareMsgActivity.expressionImageNames = Expressions.expressionImgNames;
		ShareMsgActivity.expressionImages1 = Expressions.expressionImgs1;
		ShareMsgActivity.expressionImageNames1 = Expressions.expressionImgNames1;
		ShareMsgActivity.expressionImages2 = Expressions.expressionImgs2;
		ShareMsgActivity.expressionImageNames2 = Expressions.expressionImgNames2;
	}

	/**
	 * 表情翻页的
	 */
	public static void initViewPager() {
		// Only the first grid gets its adapter and click listener here; the second and third are
		// filled the first time their pages are selected, in biao_qingPageChangeListener.
		LayoutInflater inflater = LayoutInflater
				.from(ShareMsgActivity.shareactivity);
		ShareMsgActivity.grids = new ArrayList<View>();
		ShareMsgActivity.gView1 = (GridView) inflater.inflate(
				R.layout.biaoqing_grid, null);

		// 生成21个表情的List
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Fills the 21 cells of page one; SimpleAdapter binds each map's "image" value to
		// R.id.image in the singleexpression layout.
		for (int i = 0; i < 21; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", ShareMsgActivity.expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				ShareMsgActivity.shareactivity, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		ShareMsgActivity.gView1.setAdapter(simpleAdapter);
		// 点击
		ShareMsgActivity.gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 20 is the 21st and last cell, which acts as a backspace instead of
				// inserting an emoji.
				if (position == 20) {
					del_Edit();
				} else {
					Bitmap bitmap = null;
					bitmap = BitmapFactory.decodeResource(
							ShareMsgActivity.shareactivity.getResources(),
							ShareMsgActivity.expressionImages[position
									% ShareMsgActivity.expressionImages.length]);
					// The span draws the decoded bitmap over the emoji's name text, so the edit
					// text stores the name string while showing the image; del_Edit relies on
					// those names to remove a whole emoji at once.
					ImageSpan imageSpan = new ImageSpan(
							ShareMsgActivity.shareactivity, bitmap, 0);
					// substring(0, length()) yields the whole name, so the span covers every
					// character of it.
					String str = ShareMsgActivity.expressionImageNames[position]
							.substring(
									0,
									ShareMsgActivity.expressionImageNames[position]
											.length());
					SpannableString spannableString = new SpannableString(str);
					spannableString.setSpan(
							imageSpan,
							0,
							ShareMsgActivity.expressionImageNames[position]
									.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ShareMsgActivity.et_share.append(spannableString);
				}
			}
		});
		// Grid order in the list fixes page order: index 0, 1 and 2 become pages 0, 1 and 2 of the
		// pager.
		ShareMsgActivity.grids.add(ShareMsgActivity.gView1);
		ShareMsgActivity.gView2 = (GridView) inflater.inflate(
				R.layout.biaoqing_grid, null);
		ShareMsgActivity.grids.add(ShareMsgActivity.gView2);
		ShareMsgActivity.gView3 = (GridView) inflater.inflate(
				R.layout.biaoqing_grid, null);
		ShareMsgActivity.grids.add(ShareMsgActivity.gView3);

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by the grid view itself, as returned by instantiateItem, so
				// identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return ShareMsgActivity.grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container)
						.removeView(ShareMsgActivity.grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container)
						.addView(ShareMsgActivity.grids.get(position));
				return ShareMsgActivity.grids.get(position);
			}
		};

		ShareMsgActivity.vp_biao_qing.setAdapter(mPagerAdapter);
		ShareMsgActivity.vp_biao_qing
				.setOnPageChangeListener(new biao_qingPageChangeListener());
	}

	/**
	 * Updates the page indicator images on each page switch and, for pages 1 and 2, builds the
	 * grid's adapter and click handler. This happens on every selection, so revisiting a page
	 * replaces its adapter and listener with fresh ones.
	 */
	static class biao_qingPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("\u04b3\ufffd\ufffd\ufffd\ufffd\ufffd" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("\ufffd\ufffd\u04b3\ufffd\ufffd" + arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			// Page 0 only changes the indicators; its grid was already set up in initViewPager.
			case 0:
				ShareMsgActivity.page0
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_focused));
				ShareMsgActivity.page1
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_unfocused));
				break;
			case 1:
				ShareMsgActivity.page1
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_focused));
				ShareMsgActivity.page0
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_unfocused));
				ShareMsgActivity.page2
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_unfocused));
				// Same 21-cell build as page one, but from expressionImages1, with the tap handler
				// reading expressionImageNames1.
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 21; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", ShareMsgActivity.expressionImages1[i]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						ShareMsgActivity.shareactivity, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				ShareMsgActivity.gView2.setAdapter(simpleAdapter);
				ShareMsgActivity.gView2
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// As on page one, the last cell (index 20) deletes backward
								// instead of inserting.
								if (position == 20) {
									del_Edit();
								} else {
									Bitmap bitmap = null;
									bitmap = BitmapFactory
											.decodeResource(
													ShareMsgActivity.shareactivity
															.getResources(),
													ShareMsgActivity.expressionImages1[position
															% ShareMsgActivity.expressionImages1.length]);
									ImageSpan imageSpan = new ImageSpan(
											ShareMsgActivity.shareactivity,
											bitmap);
									String str = ShareMsgActivity.expressionImageNames1[position]
											.substring(
													0,
													ShareMsgActivity.expressionImageNames1[position]
															.length());
									SpannableString spannableString = new SpannableString(
											str);
									spannableString
											.setSpan(
													imageSpan,
													0,
													ShareMsgActivity.expressionImageNames1[position]
															.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									ShareMsgActivity.et_share
											.append(spannableString);
									System.out.println("edit\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = "
											+ spannableString);
								}
							}
						});
				break;
			case 2:
				ShareMsgActivity.page2
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_focused));
				ShareMsgActivity.page1
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_unfocused));
				ShareMsgActivity.page0
						.setImageDrawable(ShareMsgActivity.shareactivity
								.getResources().getDrawable(
										R.drawable.page_unfocused));
				// Page three repeats the pattern with the second-index arrays, expressionImages2
				// and expressionImageNames2.
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 21; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", ShareMsgActivity.expressionImages2[i]);
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(
						ShareMsgActivity.shareactivity, listItems1,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				ShareMsgActivity.gView3.setAdapter(simpleAdapter1);
				ShareMsgActivity.gView3
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 20) {
									del_Edit();
								} else {
									Bitmap bitmap = null;
									bitmap = BitmapFactory
											.decodeResource(
													ShareMsgActivity.shareactivity
															.getResources(),
													ShareMsgActivity.expressionImages2[position
															% ShareMsgActivity.expressionImages2.length]);
									ImageSpan imageSpan = new ImageSpan(
											ShareMsgActivity.shareactivity,
											bitmap);
									String str = ShareMsgActivity.expressionImageNames2[position]
											.substring(
													0,
													ShareMsgActivity.expressionImageNames2[position]
															.length());
									SpannableString spannableString = new SpannableString(
											str);
									spannableString
											.setSpan(
													imageSpan,
													0,
													ShareMsgActivity.expressionImageNames2[position]
															.length(),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									ShareMsgActivity.et_share
											.append(spannableString);
									System.out.println("edit\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = "
											+ spannableString);
								}
							}
						});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets up the photo grid with a transparent selector so tapped cells show no highlight, then
	 * calls update() on the new adapter before attaching it.
	 */
	public static void Init_GridView() {
		ShareMsgActivity.noScrollgridview.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		ShareMsgActivity.adapter = new ShareGridAdapter(
				ShareMsgActivity.shareactivity);
		ShareMsgActivity.adapter.update();
		ShareMsgActivity.noScrollgridview.setAdapter(ShareMsgActivity.adapter);
		ShareMsgActivity.noScrollgridview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cell whose index equals the size of Bimp.bmp opens the camera/album
						// dialog. Any lower index opens PhotoActivity with that index as "ID". For
						// example, with 3 entries, taps on 0 to 2 view a photo and a tap on 3
						// opens the dialog.
						if (position == Bimp.bmp.size()) {
							Photo_Dialog();
						} else {
							Intent intent = new Intent(
									ShareMsgActivity.shareactivity,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							ShareMsgActivity.shareactivity.startActivityForResult(intent, 101);
						}
					}
				});

	}

	/**
	 * 删除输入框末尾的一个表情或一个字符
	 */
	protected static void del_Edit() {
		// Works on the plain text, where each emoji is its name string. It first tries to strip a
		// 7-character name from the end, then an 11-character one, and otherwise removes one
		// character.
		String content = ShareMsgActivity.et_share.getText().toString();
		if (content.length() != 0) {
			int end = content.length();
			// Text shorter than 7 characters can't end in a name of either length, so it just
			// loses its last character.
			if (end >= 7) {
				String em_text = content.substring(end - 7, end);
				Object okey1 = Expressions.expression_map.get(em_text);
				// Example: for "hi" followed by a 7-character name that is a key in
				// expression_map, the lookup succeeds and the whole 7 characters are cut, leaving
				// "hi".
				if (okey1 != null) {
					content = content.substring(0, end - 7);
				} else if (end >= 11) {
					String em_text2 = content.substring(end - 11, end);
					Object okey2 = Expressions.expression_map.get(em_text2);
					if (okey2 != null) {
						content = content.substring(0, end - 11);
					} else {
						content = content.substring(0, end - 1);
					}
				} else {
					content = content.substring(0, end - 1);
				}
			} else {
				content = content.substring(0, end - 1);
			}

			// The shortened plain string is turned back into spanned text through ExpressionUtil,
			// so the remaining emoji names keep showing as images after setText.
			ShareMsgActivity.et_share.setText(ExpressionUtil
					.getExpressionString(ShareMsgActivity.shareactivity,
							content));
			// setText moves the cursor to the start, so the selection is put back at the end of
			// the new text to let typing and deleting continue from there.
			Editable etext = ShareMsgActivity.et_share.getText();
			int position = etext.length();
			Selection.setSelection(etext, position);

			System.out.println("edit\u7684\u5185\u5bb9 = " + content);

		}
	}

	public static void Photo_Dialog() {
		// The dialog is offered only when FoundSDCard reports external storage; otherwise a toast
		// with R.string.sdcard_error is shown and nothing else happens.
		if (FoundSDCard.isSDCardAvailable()) {
			// Creates the capture directory before the camera is offered, because photo() writes
			// its file under that directory.
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui/Photo");
			final SecondItemDialog Photo_Dialog = new SecondItemDialog(
					ShareMsgActivity.shareactivity);
			Photo_Dialog.setText_one(ShareMsgActivity.shareactivity.getResources()
					.getString(R.string.photo));
			Photo_Dialog
					.setText_two(ShareMsgActivity.shareactivity.getResources()
							.getString(R.string.pic_from_photo_album));
			Photo_Dialog.setOneListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each option dismisses the dialog before starting its action, so the dialog
					// is gone when the camera or album screen returns.
					Photo_Dialog.dismiss();
					photo();
				}

			});
			Photo_Dialog.setTwoListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Photo_Dialog.dismiss();
					Intent intent = new Intent(ShareMsgActivity.shareactivity,
							ChoosePicActivity.class);
					// Album picks use request code 101, the same code the photo grid uses for
					// PhotoActivity.
					ShareMsgActivity.shareactivity.startActivityForResult(intent, 101);
				}
			});
			Photo_Dialog.show();
		} else {
			Toast.makeText(ShareMsgActivity.shareactivity,
					R.string.sdcard_error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts the system camera with EXTRA_OUTPUT set, so the image goes to the given file instead
	 * of coming back in the result.
	 */
	public static void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds plus ".jpg", so captures taken at
		// different milliseconds do not overwrite one another.
		String picNameString = String
				.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ZhuiZhui/Photo/", picNameString);
		// The chosen path is kept in the static field, since the result intent for an EXTRA_OUTPUT
		// capture is the only other route back and does not carry this path here.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		ShareMsgActivity.shareactivity.startActivityForResult(openCameraIntent,
				TAKE_PICTURE);

	}

	/**
	 * Switches to keyboard mode. It hides the emoji panel, shows the emoji button instead of the
	 * keyboard button, and focuses et_share before asking the input method to show the keyboard
	 * for it.
	 */
	public static void ShowSoftInput() {
		ShareMsgActivity.ll_biaoqing.setVisibility(View.GONE);
		ShareMsgActivity.btn_biaoqing.setVisibility(View.VISIBLE);
		ShareMsgActivity.keyboard_btn.setVisibility(View.GONE);
		ShareMsgActivity.et_share.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) ShareMsgActivity.et_share
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(ShareMsgActivity.et_share, 0);

	}

	/**
	 * Hides both the pager and its container panel but leaves the emoji and keyboard buttons
	 * untouched.
	 */
	public static void Biaoqing_Gone() {
		ShareMsgActivity.vp_biao_qing.setVisibility(View.GONE);
		ShareMsgActivity.ll_biaoqing.setVisibility(View.GONE);
	}

	/**
	 * The reverse of ShowSoftInput. It shows the emoji panel, swaps which button is visible, and
	 * closes the keyboard.
	 */
	public static void Showbiao_qingInput() {
		ShareMsgActivity.ll_biaoqing.setVisibility(View.VISIBLE);
		ShareMsgActivity.btn_biaoqing.setVisibility(View.GONE);
		ShareMsgActivity.keyboard_btn.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) ShareMsgActivity.shareactivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can return null when no view has focus, and there is then no window
		// token to pass, so the keyboard is closed only when a view is focused.
		if (ShareMsgActivity.shareactivity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(ShareMsgActivity.shareactivity
					.getCurrentFocus().getWindowToken(), 0);
	}

}
