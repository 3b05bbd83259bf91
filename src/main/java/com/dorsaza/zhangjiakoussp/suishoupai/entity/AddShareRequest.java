/*
 * Request body for adding a share: BaseRequest plus public string fields for title and text,
 * attachments, position, address, creator, time and pollution details.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class AddShareRequest extends BaseRequest{
	public String Title;
	public String Content;
	public String AttachList;
	public String Lon;
	public String Lat;
	public String ShareAddress;
	public String CreatePhone;
	public String CreateTime;
	public String PollutionType;
	public String PollutionSiteID;
	public String PollutionAddress;
	public String ReportContent;
}
