/*
 * Plain holder of four public string fields, with no behaviour.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.entity;

public class GetJuBaoPaiMing {

	public String PaiMing;
	public String EventTag_Name;
	public String JuBaoCiSHu;
	public String ZuiHouJuBaoTime;
}
