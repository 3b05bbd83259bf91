/*
 * Turns SOAP property values into strings. A null item, a missing or null property, and the text
 * anyType{} all map to "", so callers never receive null.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

public class ParseStringUnits {

	public static String getStringFormSoap(SoapObject item, String name) {
		if (item == null) {
			return "";
		}
		if (!item.hasProperty(name)) {
			return "";
		}
		
		Object object = item.getProperty(name);
		if(object == null){
			return "";
		}
		String text = String.valueOf(object);
		// anyType{} is the string form ksoap2 gives an empty element, so it is treated like a
		// missing value.
		if(TextUtils.equals("anyType{}", text)){
			return "";
		}
		return text;
	}

    public static String getStringFromObject(Object object){
        if(object == null){
            return "";
        }
        String text = String.valueOf(object);
        if(TextUtils.equals("anyType{}", text)){
            return "";
        }
        return text;
    }
}
