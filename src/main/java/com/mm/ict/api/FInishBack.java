/*
 * Single-method hook telling a listener to reload its data.
 */
package com.mm.ict.api;

public interface FInishBack {
	//刷新数据
	void getRefreshData();
}
