/*
 * Marker type for a session key; it declares no methods.
 */
package com.melvinix.securecore.interfaces;

public interface ISessionKey {
}
