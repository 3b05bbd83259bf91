package com.customphoto.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /** The number rounded to the given digits, as text; "0" for null or non-numeric text. */
    public static String changeNumberType(String value, int digits) {
        if (value == null) {
            return "0";
        }
        try {
            return new BigDecimal(value.trim()).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** base + Attach_Name + "." + Attach_FileType for each attachment of the JSON list. */
    public static List<String> getUrlList(String attachJson, String base) {
        List<String> urls = new ArrayList<String>();
        if (attachJson == null || attachJson.trim().length() == 0) {
            return urls;
        }
        try {
            JSONArray array = new JSONArray(attachJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject attach = array.getJSONObject(i);
                urls.add(base + attach.optString("Attach_Name") + "." + attach.optString("Attach_FileType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /** The last part of a path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
