package com.dorsaza.update.Interface;

/**
 * 更新对话框按钮点击监听
 */
public interface UpdateDialogButtonListener {
	/**
	 * @param status 5:更新 6:忽略 7:取消忽略 8:取消
	 */
	void onClick(int status);
}
