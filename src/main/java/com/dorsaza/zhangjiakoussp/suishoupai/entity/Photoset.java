/*
 * Pairs a string map for one selected photo with an integer index set by callers.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import java.util.HashMap;

/**
 * 选中的一张照片："zhaopian" -> 路径
 */
public class Photoset {
	private HashMap<String, String> mHashMap;
	private int index;

	/**
	 * Returns the map itself, so callers' changes show through.
	 */
	public HashMap<String, String> getmHashMap() {
		return mHashMap;
	}

	public void setmHashMap(HashMap<String, String> mHashMap) {
		this.mHashMap = mHashMap;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
