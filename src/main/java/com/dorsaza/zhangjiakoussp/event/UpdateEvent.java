/*
 * Event wrapping one ShareListResponse. The constructor sets it through the setter, and
 * setShareListResponse can replace it later.
 */
package com.dorsaza.zhangjiakoussp.event;

import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;

public class UpdateEvent {
	public UpdateEvent(ShareListResponse shareListResponse) {
		setShareListResponse(shareListResponse);
	}

	private ShareListResponse shareListResponse;


	public ShareListResponse getShareListResponse() {
		return shareListResponse;
	}

	public void setShareListResponse(ShareListResponse shareListResponse) {
		this.shareListResponse = shareListResponse;
	}
	
}
