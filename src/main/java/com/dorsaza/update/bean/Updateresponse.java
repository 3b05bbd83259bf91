/*
 * Serializable update result: new version name, change log text, APK download URL.
 */
package com.dorsaza.update.bean;

import java.io.Serializable;

/**
 * 检查更新返回的数据，按字段名从json赋值
 */
public class Updateresponse implements Serializable {
	public String new_version;
	public String update_log;
	public String apk_url;
}
