/*
 * Turns a SOAP reply carrying a DataTable into a DataTableResultInfo. The status comes from
 * ParseResultInfo, and each row element becomes a new T whose public String fields are filled by
 * reflection. A missing level of the Data path gives an empty list, and a null reply gives OkFlag
 * false.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import org.ksoap2.serialization.SoapObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class ParseSoapDataTableResultInfo {

	/**
	 * Data is a .NET DataTable: Data > diffgram > DocumentElement > one element per row. Each row
	 * fills the public String fields of a new T by name.
	 */
	public static <T> DataTableResultInfo<T> parse(SoapObject item, Class<T> tClass) {
		DataTableResultInfo<T> resultInfo = new DataTableResultInfo<T>();
		// Data is set before any early return, so callers never receive a null list.
		resultInfo.Data = new ArrayList<T>();
		if (item == null) {
			resultInfo.OkFlag = false;
			return resultInfo;
		}
		ResultInfo head = ParseResultInfo.parse(item);
		resultInfo.OkFlag = head.OkFlag;
		resultInfo.ErrMsg = head.ErrMsg;

		SoapObject rows = child(child(child(item, "Data"), "diffgram"), "DocumentElement");
		if (rows == null) {
			return resultInfo;
		}
		for (int i = 0; i < rows.getPropertyCount(); i++) {
			Object row = rows.getProperty(i);
			// Skips properties of the row container that are plain values rather than elements.
			if (!(row instanceof SoapObject)) {
				continue;
			}
			try {
				T entity = tClass.newInstance();
				for (Field field : tClass.getFields()) {
					// Only writable instance String fields are filled; for example, a public
					// String Name field takes the row's Name element.
					if (field.getType() == String.class
							&& !Modifier.isStatic(field.getModifiers())
							&& !Modifier.isFinal(field.getModifiers())) {
						field.set(entity, ParseStringUnits.getStringFormSoap(
								(SoapObject) row, field.getName()));
					}
				}
				resultInfo.Data.add(entity);
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return resultInfo;
	}

	private static SoapObject child(SoapObject item, String name) {
		// Returns null for a null parent, so one missing level makes the whole chained lookup
		// return null.
		if (item == null || !item.hasProperty(name)) {
			return null;
		}
		Object object = item.getProperty(name);
		return object instanceof SoapObject ? (SoapObject) object : null;
	}
}
