/*
 * Response holder with a single Data string, left to the caller to interpret.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class UserLoginRespond {

	public String Data;
}
