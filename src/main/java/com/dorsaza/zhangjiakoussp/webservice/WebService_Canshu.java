/*
 * Key and value pair, set only at construction, naming one web service parameter.
 */
package com.dorsaza.zhangjiakoussp.webservice;

/**
 * webService参数
 */
public class WebService_Canshu {
	private String key;
	private String value;

	public WebService_Canshu(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
