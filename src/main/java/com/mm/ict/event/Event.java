/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mm.ict.event;

public class Event {
}
