/*
 * Static helpers that drive the emoji panel and soft keyboard of FoundCircleReplyPopupWindow,
 * reading and writing only that class's static fields: mCon, mEditTextContent, viewPager, the
 * three grids, the page indicator images and the expression arrays. init_biaoqing must run before
 * initViewPager, because the grid setup indexes the arrays it assigns. The ViewPager holds three
 * GridViews. Only the first is filled up front; the second and third get their adapter and click
 * handler each time their page is selected. Tapping an emoji appends its name text covered by an
 * image span, while cell 20 deletes from the end through del_Edit.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.melvania.zz.R;
import com.melvania.zz.zhuichatactivity.ExpressionUtil;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundCircleReplyPopupWindowUtil 
{


	// 填充表情
	public static void init_biaoqing() 
	{
		// After these assignments the popup's fields point at the same arrays as Expressions, with
		// one image and name pair for each of the three pages.
		FoundCircleReplyPopupWindow.expressionImages = Expressions.expressionImgs;
		FoundCircleReplyPopupWindow.expressionImageNames = Expressions.expressionImgNames;
		FoundCircleReplyPopupWindow.expressionImages1 = Expressions.expressionImgs1;
		FoundCircleReplyPopupWindow.expressionImageNames1 = Expressions.expressionImgNames1;
		FoundCircleReplyPopupWindow.expressionImages2 = Expressions.expressionImgs2;
		FoundCircleReplyPopupWindow.expressionImageNames2 = Expressions.expressionImgNames2;
		Expressions.initmap();
	}
	
	// 填充ViewPager的数据适配器
	static void initViewPager() 
	{
		// mCon must already be set, since both the inflater and the adapters below are built from
		// it.
		LayoutInflater inflater = LayoutInflater.from(FoundCircleReplyPopupWindow.mCon);

		FoundCircleReplyPopupWindow.grids = new ArrayList<GridView>();
		// 第一组表情
		FoundCircleReplyPopupWindow.gView1 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Fills 21 cells from expressionImages, so that array must hold at least 21 entries. Each
		// map's "image" value is bound to R.id.image by the SimpleAdapter below.
		for (int i = 0; i < 21; i++) 
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", FoundCircleReplyPopupWindow.expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(FoundCircleReplyPopupWindow.mCon, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		FoundCircleReplyPopupWindow.gView1.setAdapter(simpleAdapter);
		FoundCircleReplyPopupWindow.gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				// Position 20, the last of the 21 cells, acts as a backspace key instead of
				// inserting an emoji.
				if (arg2 == 20) 
				{
					//按下删除键
					FoundCircleReplyPopupWindowUtil.del_Edit();
				} 
				else 
				{
					// 插入的表情
					Bitmap bitmap = BitmapFactory.decodeResource(FoundCircleReplyPopupWindow.mCon.getResources(),
							FoundCircleReplyPopupWindow.expressionImages[arg2
									% FoundCircleReplyPopupWindow.expressionImages.length]);

					// The decoded bitmap is wrapped in a span, so the field shows the picture
					// while its text holds the expression name.
					ImageSpan imageSpan = new ImageSpan(FoundCircleReplyPopupWindow.mCon, bitmap);

					// 编写表情代码
					SpannableString spannableString = new SpannableString(
							FoundCircleReplyPopupWindow.expressionImageNames[arg2].substring(0,
									FoundCircleReplyPopupWindow.expressionImageNames[arg2].length()));

					// The span covers the whole name text, which is what del_Edit later matches
					// and removes. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the
					// image.
					spannableString.setSpan(imageSpan, 0,
							FoundCircleReplyPopupWindow.expressionImageNames[arg2].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Show the selected expression
					FoundCircleReplyPopupWindow.mEditTextContent.append(spannableString);
					
					System.out.println("edit的内容 = " + spannableString);
				}
			}
		});
		// List order is page order: indexes 0, 1 and 2 are gView1, gView2 and gView3.
		FoundCircleReplyPopupWindow.grids.add(FoundCircleReplyPopupWindow.gView1);

		// 第二组表情
		FoundCircleReplyPopupWindow.gView2 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		// gView2 and gView3 get no adapter here; GuidePageChangeListener fills them when their
		// page is selected.
		FoundCircleReplyPopupWindow.grids.add(FoundCircleReplyPopupWindow.gView2);
		
		// 第三组表情
		FoundCircleReplyPopupWindow.gView3 = (GridView) inflater.inflate(R.layout.biaoqing_grid, null);
		FoundCircleReplyPopupWindow.grids.add(FoundCircleReplyPopupWindow.gView3);
		
		System.out.println("GridView的长度 = "+ FoundCircleReplyPopupWindow.grids.size());
		
		// 填充适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() 
		{

			// instantiateItem returns the grid itself as the page key, so comparing by identity is
			// enough to match a view to its page.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) 
			{
				return arg0 == arg1;
			}

			@Override
			public int getCount() 
			{

				// Always 3, the grids added above.
				return FoundCircleReplyPopupWindow.grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) 
			{
				((ViewPager) container).removeView(FoundCircleReplyPopupWindow.grids.get(position));
			}

			// Adds the grid from the shared list to the pager and returns it as the key.
			// destroyItem removes the same grid by position.
			@Override
			public Object instantiateItem(View container, int position) 
			{
				((ViewPager) container).addView(FoundCircleReplyPopupWindow.grids.get(position));
				return FoundCircleReplyPopupWindow.grids.get(position);
			}
		};
		// viewPager must already be set on FoundCircleReplyPopupWindow before this call.
		FoundCircleReplyPopupWindow.viewPager.setAdapter(mPagerAdapter);
		// Replaces any earlier page listener, so page changes now update the dots and fill grids
		// two and three.
		FoundCircleReplyPopupWindow.viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	/**
	 * Keeps the three indicator dots in step with the current page and fills grids two and three
	 * on demand. Each selection of page 1 or 2 builds a new adapter and listener for that grid.
	 */
	static class GuidePageChangeListener implements ViewPager.OnPageChangeListener 
	{

		@Override
		public void onPageScrollStateChanged(int state) 
		{
			System.out.println("页面滚动" + state);

		}

		@Override
		public void onPageScrolled(int positon, float positonOffset,int positonOffsetPixels) 
		{
			System.out.println("换页了" + positon);
		}

		@Override
		public void onPageSelected(int positon) 
		{

			switch (positon) {
			// Page 0's grid was filled in initViewPager, so only the indicator images change here.
			case 0:
				FoundCircleReplyPopupWindow.page0.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_focused));
				FoundCircleReplyPopupWindow.page1.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_unfocused));
				break;
			case 1:
				FoundCircleReplyPopupWindow.page1.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_focused));
				FoundCircleReplyPopupWindow.page0.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_unfocused));
				FoundCircleReplyPopupWindow.page2.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_unfocused));
				
				// Same 21-cell layout as page 0, but built from expressionImages1, which therefore
				// needs at least 21 entries.
				List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 21; i++) 
				{
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", FoundCircleReplyPopupWindow.expressionImages1[i]);
					listItems1.add(listItem);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(FoundCircleReplyPopupWindow.mCon, listItems1,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				FoundCircleReplyPopupWindow.gView2.setAdapter(simpleAdapter2);
				FoundCircleReplyPopupWindow.gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) 
					{

						// Same rule as the first grid: cell 20 deletes, and the other cells insert
						// from expressionImages1 and expressionImageNames1.
						if (arg2 == 20) {
							//按下删除键
							FoundCircleReplyPopupWindowUtil.del_Edit();
						} else 
						{
							// 插入的表情
							Bitmap bitmap = BitmapFactory.decodeResource(FoundCircleReplyPopupWindow.mCon.getResources(),
									FoundCircleReplyPopupWindow.expressionImages1[arg2
											% FoundCircleReplyPopupWindow.expressionImages1.length]);

							ImageSpan imageSpan = new ImageSpan(FoundCircleReplyPopupWindow.mCon, bitmap);

							// 编写表情代码
							SpannableString spannableString = new SpannableString(
									FoundCircleReplyPopupWindow.expressionImageNames1[arg2].substring(0,
											FoundCircleReplyPopupWindow.expressionImageNames1[arg2].length()));

							spannableString.setSpan(imageSpan, 0,
									FoundCircleReplyPopupWindow.expressionImageNames1[arg2].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Show the selected expression
							FoundCircleReplyPopupWindow.mEditTextContent.append(spannableString);
							
							System.out.println("edit的内容 = "+ spannableString);
						}
					}
				});
				break;
				
			case 2:
				FoundCircleReplyPopupWindow.page2.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_focused));
				FoundCircleReplyPopupWindow.page1.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_unfocused));
				FoundCircleReplyPopupWindow.page0.setImageDrawable(FoundCircleReplyPopupWindow.mCon.getResources()
						.getDrawable(R.drawable.page_unfocused));
				
				// The third grid is built from expressionImages2, with the same delete cell and
				// insert logic.
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 21; i++) 
				{
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", FoundCircleReplyPopupWindow.expressionImages2[i]);
					listItems2.add(listItem);
				}
				SimpleAdapter simpleAdapter3 = new SimpleAdapter(FoundCircleReplyPopupWindow.mCon, listItems2,
						R.layout.singleexpression, new String[] { "image" }, new int[] { R.id.image });
				FoundCircleReplyPopupWindow.gView3.setAdapter(simpleAdapter3);
				FoundCircleReplyPopupWindow.gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
					{
						if (arg2 == 20) 
						{
							//按下删除键
							FoundCircleReplyPopupWindowUtil.del_Edit();

						} else {

							// 插入的表情
							Bitmap bitmap = BitmapFactory.decodeResource(FoundCircleReplyPopupWindow.mCon.getResources(),
									FoundCircleReplyPopupWindow.expressionImages2[arg2
											% FoundCircleReplyPopupWindow.expressionImages2.length]);

							ImageSpan imageSpan = new ImageSpan(FoundCircleReplyPopupWindow.mCon, bitmap);

							// 编写表情代码
							SpannableString spannableString = new SpannableString(
									FoundCircleReplyPopupWindow.expressionImageNames2[arg2].substring(0,
											FoundCircleReplyPopupWindow.expressionImageNames2[arg2].length()));

							spannableString.setSpan(imageSpan, 0,
									FoundCircleReplyPopupWindow.expressionImageNames2[arg2].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Show the selected expression
							FoundCircleReplyPopupWindow.mEditTextContent.append(spannableString);
							
							System.out.println("edit的内容 = "+ spannableString);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
	//显示表情viewpager
	public static void Biaoqing_Visibility() 
	{
		// Shows the pager and its indicator together. Biaoqing_Gone hides both with GONE, so they
		// take no layout space.
		FoundCircleReplyPopupWindow.viewPager.setVisibility(View.VISIBLE);
		FoundCircleReplyPopupWindow.page_select.setVisibility(View.VISIBLE);
	}

	//隐藏表情viewpager
	public static void Biaoqing_Gone() 
	{
		FoundCircleReplyPopupWindow.viewPager.setVisibility(View.GONE);
		FoundCircleReplyPopupWindow.page_select.setVisibility(View.GONE);
	}

	//隐藏键盘
	public static void HideSoft()
	{
		InputMethodManager imm = (InputMethodManager) FoundCircleReplyPopupWindow.mCon
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Toggles rather than only hiding: a visible keyboard is hidden unless it was forced open,
		// and a hidden one would be shown.
		imm.toggleSoftInputFromWindow(FoundCircleReplyPopupWindow.mEditTextContent.getWindowToken(), 0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//显示键盘
	public static void ShowSoft()
	{
		InputMethodManager inputManager = (InputMethodManager) FoundCircleReplyPopupWindow.mEditTextContent.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 makes this an explicit request to show the keyboard for the edit field.
		inputManager.showSoftInput(FoundCircleReplyPopupWindow.mEditTextContent, 0);
	}
	
	// 删除EditText中的文字和表情
	protected static void del_Edit() 
	{
		// Works on the plain text of the field, so image spans are dropped and rebuilt below.
		// Deletion always happens at the end of the text, not at the cursor.
		String oldText = FoundCircleReplyPopupWindow.mEditTextContent.getText().toString();
		if (oldText.length() != 0) 
		{
			String str = oldText;
			// Holds the full text length, used as the end of every cut below.
			int selectionStart = str.length();
			// Emoji codes are matched at two lengths, 7 characters first and then 11. A text
			// shorter than 7 can only lose its last character.
			if (selectionStart >= 7 && selectionStart != 0) 
			{
				// 末尾7个字符是否为表情代码
				String newstr = str.substring(selectionStart - 7, selectionStart);
				// Example: for a 9-character text, characters 2 to 8 are looked up; if they form a
				// key in expression_map, the text is cut back to its first 2 characters.
				Object vule1 = Expressions.expression_map.get(newstr);
				if (vule1 != null) 
				{
					str = str.substring(0, selectionStart - 7);
				} 
				else 
				{
					// Only reached when the last 7 characters are not a code. The 11-character
					// check needs at least 11 characters of text.
					if (selectionStart >= 11) 
					{
						// 末尾11个字符是否为表情代码
						String newstr2 = str.substring(selectionStart - 11,selectionStart);
						Object vule2 = Expressions.expression_map.get(newstr2);
						System.out.println(vule2 + "------okey2------------");
						if (vule2 != null) 
						{
							str = str.substring(0, selectionStart - 11);
						} 
						else 
						{
							// Neither length matched, so one character is removed; for example, 12
							// characters become 11.
							str = str.substring(0, selectionStart - 1);
						}
					} 
					else 
					{
						System.out.println("world--------------------------");
						// The text has 7 to 10 characters with no 7-character code at the end, so
						// only the last character is dropped.
						str = str.substring(0, selectionStart - 1);
					}
				}

			} 
			else 
			{
				// Fewer than 7 characters, so "abc" becomes "ab". The outer length check keeps
				// this from running on empty text.
				str = str.substring(0, selectionStart - 1);
			}
			// Replaces the whole content with text re-parsed by ExpressionUtil, so the remaining
			// emoji names show as images again.
			FoundCircleReplyPopupWindow.mEditTextContent.setText(ExpressionUtil.getExpressionString(FoundCircleReplyPopupWindow.mCon, str));
			Editable etext = FoundCircleReplyPopupWindow.mEditTextContent.getText();
			int position = etext.length();
			// Puts the cursor back at the end of the rebuilt text, where later appends and deletes
			// act.
			Selection.setSelection(etext, position);
			System.out.println("edit的内容 = " + str);
		}
		return;
	}
	
}
