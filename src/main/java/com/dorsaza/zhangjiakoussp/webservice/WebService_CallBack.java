/*
 * One-method callback that takes an untyped object and returns one.
 */
package com.dorsaza.zhangjiakoussp.webservice;

public interface WebService_CallBack {
	public Object webService(Object obj);
}
