/*
 * Delivers an asynchronous result of type T, or an error message string.
 */
package com.mm.ict.api;

public interface Callback<T> {
	void getData(T data);

	void error(String s);

}
