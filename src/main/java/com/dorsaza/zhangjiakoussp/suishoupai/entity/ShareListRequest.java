/*
 * Serializable request adding the user's phone and a page index to BaseRequest; pageindex is sent
 * as a string, not a number.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

import java.io.Serializable;

public class ShareListRequest extends BaseRequest  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String pageindex;
	public String UserPhone;
	
}
