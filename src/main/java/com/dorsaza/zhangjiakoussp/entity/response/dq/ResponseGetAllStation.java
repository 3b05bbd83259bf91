/*
 * Serializable holder for one station's data: its name, area, code, coordinates, colour and time,
 * plus condition, unit and level fields for each of PM25, PM10, O3, NO2, SO2 and CO. Every value
 * is a String, read and written directly through public fields.
 */
package com.dorsaza.zhangjiakoussp.entity.response.dq;

import java.io.Serializable;

/**
 * 
 * 类名：ResponseGetAllStation
 *
 */
public class ResponseGetAllStation implements Serializable {
	
	public String AirQuality;
	public String AirQuaLevel;
	public String DateTime;
	public String City;
	public String StationName;
	public String AS_AREA;
	public String AS_FLAG;
	public String AS_CODE;
	public String SYBZ;
	public String PIC;
	public String URL;
	public String LAT;
	public String LON;
	public String StationColor;
	public String ConditionPM25;
	public String UnitPM25;
	public String Condition1PM25;
	public String IPM25;
	public String ConditionPM10;
	public String UnitPM10;
	public String Condition1PM10;
	public String IPM10;
	public String ConditionO3;
	public String UnitO3;
	public String IO3;
	public String Condition8O3;
	public String I8O3;
	public String ConditionNO2;
	public String UnitNO2;
	public String INO2;
	public String ConditionSO2;
	public String UnitSO2;
	public String ISO2;
	public String ConditionCO;
	public String UnitCO;
	public String ICO;
	public String AREA_PARENT;
	public String DateTime2;
	public String APICondition;
	public String APIConditionName;
	/**
	 * This is the only field with a default: every new instance starts with No set to true.
	 */
	public boolean No = true;
}
