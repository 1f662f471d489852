package com.mm.ict;

/**
 * Starts the stand-ins of the servers the app talks to (see README), once per JVM.
 */
public class StandIns {

    public static void start() {
        stub.backend.Backend.start();
        stub.ca.CaServer.start();
        stub.cosign.CoSignServer.start();
    }
}
