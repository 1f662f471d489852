/*
 * Immutable one-message holder: message is set in the constructor, and there is no setter.
 */
package com.mm.ict.bean;

public class EventOne {
    private String message;

    public EventOne(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
