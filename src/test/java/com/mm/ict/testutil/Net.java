package com.mm.ict.testutil;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.State;

/** Backend stand-in for tests, and waiting for the app's async callbacks on the main looper. */
public final class Net {

    /** Starts the backend (once per JVM) with its state back at the seed. */
    public static State backend() {
        Backend.start();
        Backend.reset();
        return Backend.state();
    }

    /** Idles the main looper, with short sleeps, until done holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 5000);
    }
}
