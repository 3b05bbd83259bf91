/*
 * Result whose Data holds a list of rows of type T, alongside OkFlag and ErrMsg.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

import java.util.List;

public class DataTableResultInfo<T> extends ResultInfo {

	public List<T> Data;
}
