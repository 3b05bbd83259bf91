/*
 * Base result with a success flag that is false by default and an error message that starts as "".
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

public class ResultInfo {

	public boolean OkFlag;
	public String ErrMsg = "";
}
