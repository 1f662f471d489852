/*
 * Container kinds as returned by ILocalContainer.SKF_GetContainerType; one kind is defined.
 */
package com.melvinix.securecore.bean;

public enum ContainerType {
    SM2_COOP
}
