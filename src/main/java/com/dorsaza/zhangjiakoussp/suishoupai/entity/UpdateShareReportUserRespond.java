/*
 * Response holder with an OkFlag string and an ErrMsg string.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class UpdateShareReportUserRespond {

	public String OkFlag;
	public String ErrMsg;
}
