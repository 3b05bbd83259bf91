/*
 * Builds a StringResultInfo from a SOAP response. Unlike the int parser, it copies Data as text
 * without conversion, so an absent Data gives "" rather than null.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

public class ParseSoapStringResultInfo {

	public static StringResultInfo parse(SoapObject item) {
		StringResultInfo resultInfo = new StringResultInfo();

		if (TextUtils.equals("1",
				ParseStringUnits.getStringFormSoap(item, "OkFlag"))) {
			resultInfo.OkFlag = true;
		} else {
			resultInfo.OkFlag = false;
		}
		resultInfo.ErrMsg = ParseStringUnits
				.getStringFormSoap(item, "ErrMsg");
		resultInfo.Data = ParseStringUnits
				.getStringFormSoap(item, "Data");
		return resultInfo;
	}
}
