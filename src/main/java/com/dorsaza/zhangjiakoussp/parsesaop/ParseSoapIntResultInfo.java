/*
 * Reads OkFlag, ErrMsg and Data from a SOAP response into a new IntResultInfo, using
 * ParseStringUnits so that absent values arrive as empty strings.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

public class ParseSoapIntResultInfo {

	public static IntResultInfo parse(SoapObject item) {
		IntResultInfo resultInfo = new IntResultInfo();

		// Only the exact string "1" sets OkFlag; for example, "0" or an absent flag leaves it
		// false.
		if (TextUtils.equals("1",
				ParseStringUnits.getStringFormSoap(item, "OkFlag"))) {
			resultInfo.OkFlag = true;
		} else {
			resultInfo.OkFlag = false;
		}
		resultInfo.ErrMsg = ParseStringUnits
				.getStringFormSoap(item, "ErrMsg");
        // Data must be a decimal integer. A missing value becomes "" and leaves Data at 0.
        String data = ParseStringUnits.getStringFormSoap(item, "Data");
        if (!TextUtils.isEmpty(data))
            resultInfo.Data = Integer.valueOf(data);
		return resultInfo;
	}
}
