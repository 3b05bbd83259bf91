package com.dorsaza.update.Interface;

import com.dorsaza.update.bean.Updateresponse;

/**
 * 检查更新回调
 */
public interface LcChuangUpdateListener {
	/**
	 * @param updateStatus 1:有更新 3:超时 4:非wifi
	 * @param updateInfo 更新信息
	 */
	void onUpdateReturned(int updateStatus, Updateresponse updateInfo);
}
