/*
 * Plain holder of four public string fields, with no behaviour.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class GetLingJiangPaiMing {
	public String PaiMing;
	public String Name;
	public String EventTag_Name;
	public String AuditState_Bonus;
	
}
