/*
 * Response holder with OkFlag and ErrMsg strings, the same shape as UpdateShareReportUserRespond.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class UserRegisterResponse {

	public String OkFlag;
	public String ErrMsg;
}
