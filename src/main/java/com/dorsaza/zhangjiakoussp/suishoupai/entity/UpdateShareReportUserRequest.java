/*
 * Request adding phone, password, name and head portrait strings to BaseRequest.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class UpdateShareReportUserRequest extends BaseRequest{
	public String Phone;
	public String Password;
	public String Name;
	public String HeadPortrait;
}
