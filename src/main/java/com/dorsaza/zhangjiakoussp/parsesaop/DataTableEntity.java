/*
 * Empty class declaring no fields or methods of its own.
 */
package com.dorsaza.zhangjiakoussp.parsesaop;

public class DataTableEntity {
}
