/*
 * Marker type for key-agreement state; it declares no methods.
 */
package com.melvinix.securecore.interfaces;

public interface ILocalAgreement {
}
