// Stand-in for DBFlow (com.raizlabs.android.dbflow): thrown when a database or table is not registered.
package com.raizlabs.android.dbflow.structure;

public class InvalidDBConfiguration extends RuntimeException {

    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
