/*
 * Login request adding Phone and Password strings to BaseRequest.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class UserLoginRequest extends BaseRequest {

	public String Phone;
	public String Password;
}
