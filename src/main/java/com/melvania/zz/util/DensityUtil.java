package com.melvania.zz.util;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

	/**
	 * dp 转成 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp 转成 px（参数顺序相反）
	 */
	public static int dip2px(int dpValue, Context context) {
		return dip2px(context, dpValue);
	}
}
