/*
 * Maps an air quality index, given as an int or a numeric string, to a Chinese quality label by
 * fixed ranges; a string that does not parse counts as 0.
 */
package com.dorsaza.zhangjiakoussp.tools;

public class AQIUtils {
	
	public static String getAQIQuailty(String aqiString) {
		int aqi;
		try {
			aqi = Integer.parseInt(aqiString);
		} catch (NumberFormatException e) {
			aqi = 0;
		}
		return getAQIQuailty(aqi);
	}

	public static String getAQIQuailty(int aqi) {
		// Each upper bound is exclusive: 50 gives 优 and 51 gives 良, while anything below 1 means
		// no data.
		if (aqi < 1) {
			return "暂无数据";
		} else if (aqi < 51) {
			return "优";
		} else if (aqi < 101) {
			return "良";
		} else if (aqi < 151) {
			return "轻度污染";
		} else if (aqi < 201) {
			return "中度污染";
		} else if (aqi < 301) {
			return "重度污染";
		} else {
			return "严重污染";
		}
	}
}
