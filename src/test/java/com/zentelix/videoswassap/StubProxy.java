package com.zentelix.videoswassap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Starts the stand-in server of stubs/ once, as the app's HTTP proxy. A file written under
 * OVERRIDES is served in place of the one in stubs/.
 */
public class StubProxy {

    public static Path OVERRIDES;

    public static void start() throws IOException {
        if (OVERRIDES == null) {
            OVERRIDES = Files.createTempDirectory("stub-overrides");
            int port = StubServer.start(0, OVERRIDES, Paths.get("stubs")).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
