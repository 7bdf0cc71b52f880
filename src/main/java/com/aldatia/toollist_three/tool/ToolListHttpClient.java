/*
 * Reads the server address once in the constructor. Each toolListHttpConnection call then starts
 * its own thread that GETs one JSON file and posts the outcome back through runOnUiThread. One
 * listener, set by setSuggestHttpListener, serves all calls, so it must be set before any reply
 * arrives. The index comes back as type so callers can match replies to requests.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the tool-list server (the app's ToolListServerUrl meta-data) for a command's JSON on a
 * background thread and hands the reply to the listener on the main thread.
 */
public class ToolListHttpClient {
    private static final String TAG = "ToolListHttpClient";
    /**
     * Stays null when the package lookup fails; the URL built from it then has no protocol, and
     * every request reports -1.
     */
    private String serverUrl;
    private OnSuggestHttpListener suggestHttpListener;

    public interface OnSuggestHttpListener {
        void onEvent(int Code, String Message, String jsonData, int type);
    }

    public ToolListHttpClient(Activity activity) {
        try {
            serverUrl = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("ToolListServerUrl");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, e.toString());
        }
    }

    public void setSuggestHttpListener(OnSuggestHttpListener listener) {
        suggestHttpListener = listener;
    }

    /**
     * GETs <server>/<command>.json. The result always arrives later on the main thread, after this
     * call has returned: code 1 with the body, -1 with the error. type is the index passed here.
     */
    public void toolListHttpConnection(final Activity activity, final ToolListCommandType command, final int index, final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These are the success defaults; only the catch below changes them to -1 and the
                // exception text.
                int code = 1;
                String message = "";
                String body = "";
                try {
                    // serverUrl is joined with no separator, so it must end in a slash for the
                    // path to end in /GetCustomerServicePage.json.
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + command.name() + ".json").openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        // A non-200 status is turned into an exception so it takes the same -1
                        // path as network errors, with a message such as "java.lang.Exception:
                        // HTTP 404".
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new Exception("HTTP " + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    } finally {
                        // Runs on both success and failure, releasing the connection before the
                        // result is posted.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    code = -1;
                    message = e.toString();
                }
                // Final copies are needed because the anonymous Runnable can only capture final
                // locals, and code, message and body are reassigned above.
                final int resultCode = code;
                final String resultMessage = message;
                final String resultBody = body;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        suggestHttpListener.onEvent(resultCode, resultMessage, resultBody, index);
                    }
                });
            }
        }).start();
    }
}
