/*
 * One-shot digest: SKF_Digest hashes a whole buffer and throws on failure.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.exception.SecureCoreException;

public interface IHash {
    byte[] SKF_Digest(byte[] data) throws SecureCoreException;
}
