package com.torvevo.wujiang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/**
 * Starts stubs/server.py on stubs/data.json once per JVM on a free port of 127.0.0.1 and points the
 * app's server setting (Api.address) at it; helps tests wait for the app's asynchronous requests.
 */
public class StandInServer {

    private static String url;

    public static synchronized String start() {
        if (url == null) {
            url = startWith("stubs/data.json");
        }
        System.setProperty("wujiang.server", url);
        return url;
    }

    /** Another server process on the given data file; returns its address. */
    public static String startWith(String dataFile) {
        try {
            final Process process = new ProcessBuilder("python3", "stubs/server.py", dataFile, "0")
                    .directory(new File(System.getProperty("user.dir")))
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    process.destroy();
                }
            });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("PORT ")) {
                throw new IllegalStateException("stand-in server did not start: " + line);
            }
            return "http://127.0.0.1:" + line.substring(5).trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks as a person would: xUtils' @Event drops a click that comes within 300 ms of the one before. */
    public static void click(android.view.View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** How many requests of the call have come back (answered or failed), from the app's log. */
    public static long answered(String call) {
        return ShadowLog.getLogsForTag("Api").stream().filter(log -> log.msg.contains("/" + call)).count();
    }

    /** Runs the main looper for a second, long enough for a request that should not be sent to come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds (requests answer on their own threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // counted in steps: the paused looper's clock does not move while the test sleeps
            for (int step = 0; !condition.call(); step++) {
                if (step > 1000) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
