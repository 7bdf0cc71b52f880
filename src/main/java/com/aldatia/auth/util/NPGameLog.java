/*
 * Gates info logging behind one static switch that starts off, so i() drops every message until
 * setDebugMode(true) is called.
 */
package com.aldatia.auth.util;

import android.util.Log;

/**
 * The SDK's log: messages are written only while debug mode is on.
 */
public class NPGameLog {
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }
}
