/*
 * Empty Serializable supertype; subclasses such as BillBean inherit Java serialization support
 * through it.
 */
package com.mm.ict.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
