package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import java.util.HashMap;

/**
 * 选中的一张照片："zhaopian" -> 路径
 */
public class Photoset {
	private HashMap<String, String> mHashMap;
	private int i;

	public HashMap<String, String> getmHashMap() {
		return mHashMap;
	}

	public void setmHashMap(HashMap<String, String> mHashMap) {
		this.mHashMap = mHashMap;
	}

	public void setI(int i) {
		this.i = i;
	}
}
