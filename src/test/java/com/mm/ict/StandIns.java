package com.mm.ict;

/**
 * Starts the stand-ins of the servers the app talks to (see README), once per JVM, and registers
 * the signing portal's page stand-in with the X5 stand-in.
 */
public class StandIns {

    public static void start() {
        stub.backend.Backend.start();
        stub.ca.CaServer.start();
        stub.cosign.CoSignServer.start();
        stub.signpage.SignPage.register();
    }
}
