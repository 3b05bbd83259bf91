/*
 * Wraps android.util.Log so each message goes out under the one tag "AirStation", with the
 * caller's tag folded into the text as "[tag] msg". Verbose, debug and info output depend on
 * DEBUG_STATE, warnings are always written, and both error overloads have empty bodies so they
 * print nothing.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.util.Log;

public class Logger
{
	private final static String COMMON_TAG ="AirStation";
	/**
	 * As a constant true it lets v, d and i always log; false would silence them while w keeps
	 * logging.
	 */
	private final static Boolean DEBUG_STATE=true;
	
	public static void v(String tag, String msg) // verbose
    { 
    	if (DEBUG_STATE)Log.v(COMMON_TAG, "[" + tag + "]"+" "+ msg); 
    } 
    public static void e(String tag, String msg) // error，不输出
    { 
    } 
    public static void w(String tag, String msg) // warning...警告    warning
    { 
    	Log.w(COMMON_TAG, "[" + tag + "]"+" "+ msg); 
    } 
    public static void d(String tag, String msg) // for debugging 调试
    { 
    	if (DEBUG_STATE)Log.d(COMMON_TAG, "[" + tag + "]"+" "+ msg); 
    } 
    public static void i(String tag, String msg) //info 信息
    { 
    	if (DEBUG_STATE)Log.i(COMMON_TAG, "[" + tag + "]"+" "+ msg); 
    } 
 
    public static void v(String tag, String msg, Throwable ex) // verbose
    { 
    	if (DEBUG_STATE)Log.v(COMMON_TAG, "[" + tag + "]"+" "+ msg, ex); 
    } 
    public static void e(String tag, String msg, Throwable ex) // error，不输出
    { 
    } 
    public static void w(String tag, String msg, Throwable ex) // warning...警告
    { 
    	Log.w(COMMON_TAG, "[" + tag + "]"+" "+ msg, ex); 
    } 
    public static void d(String tag, String msg, Throwable ex) // for debugging 调试
    { 
    	if (DEBUG_STATE)Log.d(COMMON_TAG, "[" + tag + "]"+" "+ msg, ex); 
    } 
    public static void i(String tag, String msg, Throwable ex) // info 信息
    { 
    	if (DEBUG_STATE)Log.i(COMMON_TAG, "[" + tag + "]"+" "+ msg, ex); 
    } 
 
}
