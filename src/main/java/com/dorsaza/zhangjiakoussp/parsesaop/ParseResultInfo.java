/*
 * Builds a ResultInfo from a SOAP response. OkFlag is true only when the OkFlag property reads
 * exactly "1", so "true", "0" or a missing property all give false; ErrMsg becomes "" when absent.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

public class ParseResultInfo {

	public static ResultInfo parse(SoapObject item) {
		ResultInfo resultInfo = new ResultInfo();

		if (TextUtils.equals("1",
				ParseStringUnits.getStringFormSoap(item, "OkFlag"))) {
			resultInfo.OkFlag = true;
		} else {
			resultInfo.OkFlag = false;
		}
		resultInfo.ErrMsg = ParseStringUnits
				.getStringFormSoap(item, "ErrMsg");
		return resultInfo;
	}

}
