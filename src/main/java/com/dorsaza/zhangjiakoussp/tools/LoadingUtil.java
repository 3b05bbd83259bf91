/*
 * Keeps the signed-in user's name, phone, image and password in the private "userinfo" preferences
 * file. login writes all four fields from a UserPojo and logout clears them. isLoading treats a
 * non-empty stored phone as signed in and starts LoginActivity otherwise. The preferences object
 * is cached in a static field on first use and shared by every accessor.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zjkssp.activity.LoginActivity;

public class LoadingUtil {

	private static String Userinfo = "userinfo";
	private static String Username = "username";
	private static String UserPhone = "userphone";
	private static String UserImage = "userimage";
	private static String Userpasswd = "passwd";

	/**
	 * Set once from whichever Context first asks; later calls reuse it and ignore their own
	 * Context.
	 */
	static SharedPreferences sharedPreferences;

	public static SharedPreferences getSharedPreferences(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(Userinfo,
					Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static String getUsername(Context context) {
		return getSharedPreferences(context).getString(Username, "");
	}

	public static String getUserPhone(Context context) {
		// Unlike isLoading, which defaults to "", this getter returns "-1" when no phone is
		// stored.
		return getSharedPreferences(context).getString(UserPhone, "-1");
	}

	public static String getUserImage(Context context) {
		return getSharedPreferences(context).getString(UserImage, "");
	}

	public static String getUserPasswd(Context context) {
		return getSharedPreferences(context).getString(Userpasswd, "");
	}

	/**
	 * 用户注销
	 */
	public static void logout(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Putting null for a key removes it, so afterwards the getters fall back to their
		// defaults.
		editor.putString(Username, null);
		editor.putString(UserPhone, null);
		editor.putString(UserImage, null);
		editor.putString(Userpasswd, null);
		editor.apply();
	}

	/**
	 * 判断用户是否已登录，未登录时跳转到登录页
	 */
	public static boolean isLoading(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// The phone alone decides login state; after logout its key is gone, the default "" is
		// read, and the login screen is launched.
		boolean isLoading = !sp.getString(UserPhone, "").equals("");
		if (!isLoading) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return isLoading;
	}

	/**
	 * 用户登录
	 */
	public static void login(Context context, UserPojo pojo) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Username, pojo.userName);
		editor.putString(UserPhone, pojo.userPhone);
		editor.putString(UserImage, pojo.userImage);
		editor.putString(Userpasswd, pojo.userPassword);
		// apply commits to memory at once and writes to disk in the background.
		editor.apply();
	}

}
