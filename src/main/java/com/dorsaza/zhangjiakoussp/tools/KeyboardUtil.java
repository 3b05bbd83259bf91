/*
 * Shows or hides the soft keyboard for a given view through the system input method service;
 * hiding uses the view's application window token and only runs while the input method reports
 * itself active.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	/**
	 * 弹出或者隐藏键盘
	 * @param content 焦点所在控件
	 * @param open true 弹出 false 隐藏
	 */
	public static void Keyboard(View content,boolean open){
		InputMethodManager imm = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(open){
			imm.showSoftInput(content, InputMethodManager.SHOW_FORCED);
		}else{
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(content.getApplicationWindowToken(),0);
			}
		}
	}
}
