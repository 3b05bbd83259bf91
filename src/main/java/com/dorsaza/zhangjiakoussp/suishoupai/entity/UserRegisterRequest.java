/*
 * Registration request adding phone, password, name and head portrait to BaseRequest.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class UserRegisterRequest extends BaseRequest{

	public String Phone;
	public String Password;
	public String Name;
	/**
	 * Defaults to a fixed JSON attachment descriptor, so a request sends a head portrait value
	 * even when the caller sets none.
	 */
	public String HeadPortrait = "{\"Attach_FileName\":\"no\",\"Attach_FileSize\":\"3336\",\"Attach_FileType\":\"png\",\"Attach_Name\":\"46020a1c840e4435a22d19a0f9f73112\",\"Attach_Type\":\"0\"}";
}
