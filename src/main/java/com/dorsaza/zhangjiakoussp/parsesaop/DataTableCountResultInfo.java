/*
 * Table result that adds a Count, held as a String, to the Data list.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

public class DataTableCountResultInfo<T> extends DataTableResultInfo<T> {
    public String Count;
}
