/*
 * Replaces expression codes found in a text with image spans so the text shows the matching
 * pictures. Both methods slide an index across the content, trying a short fixed-length substring
 * first and a longer one second as keys into Expressions.expression_map. A matched value is parsed
 * as a drawable resource id, decoded into a bitmap and set as an ImageSpan. The first method
 * builds a new SpannableString, and the second adds spans to one the caller passes in.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

public class ExpressionUtil{
	
	/** 
	 * 在内容中查找表情编码（7位或11位），匹配到的部分以表情图片代替
	 * @param context  
	 * @param content 
	 */
	public static SpannableString getExpressionString(Context context,String content){
		System.out.println("进来的内容 = "+content);
		SpannableString spannableString = new SpannableString(content);
		int content_size = content.length();
		int i = 0;
		// At least 7 characters must remain from i. For example, with a length of 9, i tries
		// positions 0 to 2, and an 11-character try never fits.
		while(i<content_size && i+7<=content_size){
			String s = content.substring(i, i+7);
			Object okey = Expressions.expression_map.get(s);
			if(okey!=null){
				String key = okey.toString();
				Log.d("Key", key);
				// The map value is parsed as text, so a non-numeric value throws
				// NumberFormatException out of the method.
				int resId = Integer.parseInt(key);
				if(resId != 0){
					// 通过上面匹配得到的资源
					Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resId); 
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					// The span covers [i, i+7), and moving i past it stops a later match from
					// starting inside the code.
					spannableString.setSpan(imageSpan, i, i + 7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					i += 7;
				}
				continue;
			}
			// The 11-character key is tried only when no 7-character key matched at i.
			if(i+11<=content_size){
				s= content.substring(i, i+11);
				okey = Expressions.expression_map.get(s);
				if(okey!=null){
					String key = okey.toString();
					Log.d("Key", key);
					int resId = Integer.parseInt(key);
					if(resId != 0){
						// 通过上面匹配得到的资源
						Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resId); 
						ImageSpan imageSpan = new ImageSpan(context, bitmap);
						spannableString.setSpan(imageSpan, i, i + 11,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						i += 11;
					}
					continue;
				}
			}
			// Neither length matched, so the scan moves on by one character.
			i++;
		}
		
	   return spannableString;
	}

	/** 
	 * 在内容中查找表情编码（6位或10位），在给定的spannableString上以表情图片代替
	 */
	public static SpannableString getExpressionString(Context context,String content,SpannableString spannableString){
		int content_size = content.length();
		int i = 0;
		while(i<content_size && i+6<=content_size){
			String s = content.substring(i, i+6);
			Object okey = Expressions.expression_map.get(s);
			if(okey!=null){
				String key = okey.toString();
				Log.d("Key", key);
				int resId = Integer.parseInt(key);
				if(resId != 0){
					// 通过上面匹配得到的资源
					Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resId); 
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					spannableString.setSpan(imageSpan, i, i + 6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					i += 6;
				}
				continue;
			}
			if(i+10<=content_size){
				s= content.substring(i, i+10);
				okey = Expressions.expression_map.get(s);
				if(okey!=null){
					String key = okey.toString();
					Log.d("Key", key);
					int resId = Integer.parseInt(key);
					if(resId != 0){
						// 通过上面匹配得到的资源
						Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resId); 
						ImageSpan imageSpan = new ImageSpan(context, bitmap);
						spannableString.setSpan(imageSpan, i, i + 10,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						i += 10;
					}
					continue;
				}
			}
			i++;
		}
		
	   return spannableString;
	}

}
