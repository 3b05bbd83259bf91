/*
 * Returns the base URL for update checks; a system property overrides the built-in default.
 */
package com.dorsaza.update.config;

/**
 * 更新配置
 */
public class UpdateConfig {

	/**
	 * 检查更新的服务地址，后面接AppKey；可由系统属性 dorsaza.update.url 指定
	 */
	public static String getUpdateUrl() {
		return System.getProperty("dorsaza.update.url", "http://203.0.113.10:28082/Update/");
	}
}
