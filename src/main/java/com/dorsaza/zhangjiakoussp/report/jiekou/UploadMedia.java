/*
 * Called after each upload that returned a parsed reply, with the local path, that reply and type
 * 0 or 1.
 */
package com.dorsaza.zhangjiakoussp.report.jiekou;

import com.dorsaza.zhangjiakoussp.report.pojo.MediaReposePojo;

/**
 * 附件上传完成回调，type：0 照片，1 视频
 */
public interface UploadMedia {
	void uploadFinished(String path, MediaReposePojo pojo, int type);
}
