/*
 * Looks up a fixed six-digit code string for each of 13 city names, held in a static map that is
 * filled once when the class loads.
 */
package com.dorsaza.zhangjiakoussp.tools;

import java.util.HashMap;
import java.util.Map;

public class CityCodeUtils {

	private final static Map<String, String> cityCodesMap = new HashMap<String, String>();

	static {
		cityCodesMap.put("石家庄", "130100");
		cityCodesMap.put("承德", "130800");
		cityCodesMap.put("张家口", "130700");
		cityCodesMap.put("秦皇岛", "130300");
		cityCodesMap.put("唐山", "130200");
		cityCodesMap.put("廊坊", "131000");
		cityCodesMap.put("保定", "130600");
		cityCodesMap.put("沧州", "130900");
		cityCodesMap.put("衡水", "131100");
		cityCodesMap.put("邢台", "130500");
		cityCodesMap.put("邯郸", "130400");
		cityCodesMap.put("辛集", "130181");
		cityCodesMap.put("定州", "130682");
	}

	/**
	 * Returns null for any name that is not a key, including null itself.
	 */
	public static String getCode(String cityName) {
		return cityCodesMap.get(cityName);
	}

}
