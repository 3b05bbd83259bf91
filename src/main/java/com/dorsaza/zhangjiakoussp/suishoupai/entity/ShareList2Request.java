/*
 * Serializable request adding a user phone, a lat/lon position and FanWei to BaseRequest; every
 * value, including the coordinates, is a string.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

import java.io.Serializable;

public class ShareList2Request extends BaseRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String UserPhone;
	public String lat;
	public String lon ;
	public String FanWei;
}
