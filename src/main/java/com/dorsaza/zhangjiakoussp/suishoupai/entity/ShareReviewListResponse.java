/*
 * One review row: its own ID, the parent and top review IDs, the creator's phone, name and head
 * portrait, time and text, all as strings.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class ShareReviewListResponse {

	public String ReviewID;
	public String ParentReviewID;
	public String TopReviewID;
	public String CreatePhone;
	public String CreateName;
	public String HeadPortrait;
	public String CreateTime;
	public String ReviewContent;
}
