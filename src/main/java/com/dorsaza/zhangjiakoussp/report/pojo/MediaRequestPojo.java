/*
 * Attachment description; its Attach_Name and Attach_FileType are the keys that
 * StringUtil.getUrlList reads.
 */
package com.dorsaza.zhangjiakoussp.report.pojo;

/**
 * 附件信息，以JSON提交
 */
public class MediaRequestPojo {
	public String Attach_FileName;
	public String Attach_FileSize;
	public String Attach_Name;
	public String Attach_Type;
	public String Attach_FileType;
}
