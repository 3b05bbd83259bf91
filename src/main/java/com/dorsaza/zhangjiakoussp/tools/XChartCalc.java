/*
 * Computes where a ray at a given angle in degrees from a circle's centre meets the circle. The
 * result is stored in posX and posY, so CalcArcEndPointXY must run before the getters, which
 * return the last computed point.
 */
package com.dorsaza.zhangjiakoussp.tools;

/**
 * 坐标计算帮助类
 * 
 */

public class XChartCalc {

	private float posX = 0.0f;

	private float posY = 0.0f;

	/**
	 * 求得在坐标系中指定角度的终边与圆的交点坐标
	 * @param oX
	 *            圆心的x坐标
	 * @param oY
	 *            圆心的Y坐标
	 * @param r
	 *            圆的半径
	 * @param angle
	 *            旋转的角度
	 */
	public void CalcArcEndPointXY(float oX, float oY, float r, float angle) {
		float radian = (float) (angle * Math.PI / 180);
		// Each quadrant is reduced to an acute angle and the signs are chosen per branch; angle 0
		// gives (oX + r, oY). Example: centre (100, 100), r = 50, angle 120 reduces to 60°, giving
		// posX = 75 and posY ≈ 143.3.
		if (angle < 90) {
			posX = oX + (float) Math.cos(radian) * r;
			posY = oY + (float) Math.sin(radian) * r;
		} else if (angle == 90) {
			posX = oX;
			posY = oY + r;
		} else if (angle > 90 && angle < 180) {
			angle = (float) ((180 - angle) * Math.PI / 180);
			posX = oX - (float) Math.cos(angle) * r;
			posY = oY + (float) Math.sin(angle) * r;
		} else if (angle == 180) {
			posX = oX - r;
			posY = oY;
		} else if (angle > 180 && angle < 270) {
			angle = (float) ((angle - 180) * Math.PI / 180);
			posX = oX - (float) Math.cos(angle) * r;
			posY = oY - (float) Math.sin(angle) * r;
		} else if (angle == 270) {
			posX = oX;
			posY = oY - r;
		} else {
			// Covers 270 to 360 and anything larger. Example: 300 reduces to 60°, giving posX = oX
			// + 0.5r and posY = oY - 0.866r.
			angle = (float) ((360 - angle) * Math.PI / 180);
			posX = oX + (float) Math.cos(angle) * r;
			posY = oY - (float) Math.sin(angle) * r;
		}
	}

	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
}
