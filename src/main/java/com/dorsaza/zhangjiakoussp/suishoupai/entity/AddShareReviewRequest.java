/*
 * Serializable request carrying a review's content, creator phone and time, plus the share ID and
 * the two review IDs it attaches to.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

import java.io.Serializable;

public class AddShareReviewRequest extends BaseRequest implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	
	public String ShareID;
	public String TopReviewID;
	public String ParentReviewID;
	public String ReviewContent;
	public String CreatePhone;
	public String CreateTime;
}
