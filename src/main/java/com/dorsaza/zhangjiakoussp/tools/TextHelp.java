package com.dorsaza.zhangjiakoussp.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 字体修饰辅助类
 * 
 */
public class TextHelp {

	/**
	 * The three strings are joined in order. Both spans cover text2. AbsoluteSizeSpan(25) is in pixels.
	 */
	public static void setColorText(String text1, String text2, String text3,
			int color, TextView tv) {

		SpannableStringBuilder style = new SpannableStringBuilder();
		// 设置字体
		style.append(text1);
		int start = text1.length();
		style.append(text2);
		style.append(text3);
		int length = text2.length();
		style.setSpan(new ForegroundColorSpan(color), start, start + length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置字体大小
		style.setSpan(new AbsoluteSizeSpan(25), start, start + length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(style);
	}
}
