/*
 * Request adding the ShareID and the praising phone and time to BaseRequest, all as strings.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class UpdatePraiseCountRequest extends BaseRequest {

	public String ShareID;
	public String PraisePhone;
	public String PraiseTime;
}
