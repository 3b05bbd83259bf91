/*
 * Result whose Data is text, null until a parser sets it.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

public class StringResultInfo extends ResultInfo {
	public String Data;
}
