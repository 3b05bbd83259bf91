/*
 * Request that adds only the ShareID whose reviews are listed to BaseRequest.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;

public class ShareReviewListRequest extends BaseRequest{
	public String ShareID;
}
