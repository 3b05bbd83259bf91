/*
 * Same parsing as ParseSoapIntResultInfo, but it fills an instance of a caller-chosen
 * IntResultInfo subtype created by reflection, so the caller gets back its own type T without a
 * cast.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

public class ParseSoapIntResultInfo_C {

	public static <T extends IntResultInfo> T parse(SoapObject item, Class<T> tClass) {
		T resultInfo = null;
		/*使用newInstance方法获取实体，如果类初始化失败，创建实体就失败*/
        try {
            // tClass needs an accessible no-argument constructor, because newInstance is how the
            // result object is made.
            resultInfo = tClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
        }
		if (TextUtils.equals("1",
				ParseStringUnits.getStringFormSoap(item, "OkFlag"))) {
			resultInfo.OkFlag = true;
		} else {
			resultInfo.OkFlag = false;
		}
		resultInfo.ErrMsg = ParseStringUnits
				.getStringFormSoap(item, "ErrMsg");
		// A missing Data leaves 0; a non-numeric one makes Integer.valueOf throw NumberFormatException.
		String data = ParseStringUnits.getStringFormSoap(item, "Data");
		if (!TextUtils.isEmpty(data))
			resultInfo.Data = Integer.valueOf(data);
		return resultInfo;
	}
}
