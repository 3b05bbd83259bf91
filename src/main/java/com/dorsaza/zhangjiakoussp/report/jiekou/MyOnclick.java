/*
 * Callback carrying two untyped objects and two ints, whose meaning each caller defines.
 */
package com.dorsaza.zhangjiakoussp.report.jiekou;

public interface MyOnclick {
	void onClickMy(Object object1, Object object2, int param1, int param2);
}
