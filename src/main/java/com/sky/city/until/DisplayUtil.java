package com.sky.city.until;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class DisplayUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
