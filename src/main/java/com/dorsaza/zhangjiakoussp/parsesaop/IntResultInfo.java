/*
 * Result whose Data is an int, which stays 0 until a parser sets it.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

public class IntResultInfo extends ResultInfo {

	public int Data;
}
