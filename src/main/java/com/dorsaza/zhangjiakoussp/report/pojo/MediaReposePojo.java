/*
 * Holds the upload reply; Gson fills fileName by matching the field name.
 */
package com.dorsaza.zhangjiakoussp.report.pojo;

/**
 * FileUp.ashx 的返回：{"fileName":"<name>.<ext>"}
 */
public class MediaReposePojo {
	public String fileName;
}
