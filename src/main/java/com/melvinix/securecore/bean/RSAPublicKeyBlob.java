/*
 * Empty RSA public key type that declares no fields.
 */
package com.melvinix.securecore.bean;

public class RSAPublicKeyBlob {
}
