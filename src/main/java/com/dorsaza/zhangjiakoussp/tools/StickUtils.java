/*
 * Maps an index value to a pair of colours used to tint the home list bars, and builds the seven
 * date strings ending at a given day.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.graphics.Color;

/**
 * 主页从上到下每条数据需要获取对应颜色才能着色
 */

public class StickUtils {
    /**
     * 根据传递的数值作为PM25指数来着色
     *
     * @param value 指数值
     */
    public static int[] getColor(int value) {
        // Bands are (0,50], (50,100], (100,150], (150,200], (200,300] and (300,500]; e.g. 120 gets
        // the third pair. Zero, negatives and values above 500 take the final branch, which uses
        // the same pair as the last band.
        int[] colors = new int[2];
        if (value > 0 && value <= 50) {
            //001 优
            colors[0] = Color.parseColor("#ff90ff00");
            colors[1] = Color.parseColor("#ff4ce700");
            return colors;
        } else if (value > 50 && value <= 100) {
            //002 良
            colors[0] = Color.parseColor("#ffedff00");
            colors[1] = Color.parseColor("#ffffba00");
            return colors;
        } else if (value > 100 && value <= 150) {
            //003 轻度污染
            colors[0] = Color.parseColor("#ffff8c00");
            colors[1] = Color.parseColor("#ffea4d00");
            return colors;
        } else if (value > 150 && value <= 200) {
            //004 中度污染
            colors[0] = Color.parseColor("#ffff0014");
            colors[1] = Color.parseColor("#ffff0072");
            return colors;
        } else if (value > 200 && value <= 300) {
            //005 重度污染
            colors[0] = Color.parseColor("#ffc800a0");
            colors[1] = Color.parseColor("#ff7900a1");
            return colors;
        } else if (value > 300 && value <= 500) {
            //006 严重污染
            colors[0] = Color.parseColor("#ff62006e");
            colors[1] = Color.parseColor("#ff330039");

        } else {
            //严重污染
            colors[0] = Color.parseColor("#ff62006e");
            colors[1] = Color.parseColor("#ff330039");
        }
        return colors;
    }
    
    /**
     * 获取临近7天的日期字符串数组<br>
     * 该日期包含当前日期, 最后一天为当日日期
     * 
     * @param now 当前日期
     */
    public static String[] getNearly7Day(String now){
    	String[] days = new String[7];
    	// i runs from 6 down to 0 and lands at index 6-i, so days[0] comes from getDateByDay(6,
    	// now) and days[6] from getDateByDay(0, now).
    	for (int i = days.length-1; i >= 0; i--) {
    		days[6-i] = DateHelp.getDateByDay(i, now);
					
		}
    	return days;
    }
}
