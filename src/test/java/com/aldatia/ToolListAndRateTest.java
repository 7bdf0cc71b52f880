/*
 * Robolectric tests for the customer-service tool list, its web page activity and the five-star
 * rate dialog, each opened by a game command on the GameHarness activity. A local HttpServer on
 * port 18765 serves files from stubs/toollist and counts fetches of GetCustomerServicePage.json,
 * so a test can tell how often the list was requested. await and settle sleep and run queued
 * main-thread work, so replies from the server thread can arrive. Views are looked up afresh after
 * each step because a reload rebuilds the list screen.
 */
package com.aldatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.niceplayfivestarrate.R;
import com.aldatia.niceplaytoollist.NPToolWebView;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.fenrelia.KYPlatform;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolListAndRateTest extends GameHarness {
    private HttpServer server;
    /**
     * Counts list fetches; it starts at zero in every test because JUnit makes a fresh instance
     * for each.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void stopServer() {
        // Null in tests that never call serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves stubs/toollist as the README's static server does: a file's body, or 404 where there is none. */
    private void serve() throws Exception {
        // The port is fixed because the list's page addresses point here, as the asserted
        // payment.html address shows.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", ex -> {
            // The request path is resolved under stubs/toollist in the working directory.
            Path file = Paths.get("stubs/toollist", ex.getRequestURI().getPath());
            // Path.endsWith compares whole name elements, so only a file of exactly this name is
            // counted, in any directory.
            if (file.endsWith("GetCustomerServicePage.json")) {
                requests.incrementAndGet();
            }
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing file gets 404 with length -1, which means no body; an existing but empty
            // file is also answered 404.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    private static int status(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request, which checks that a loaded page address really
            // resolves on the stub server.
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, running queued work each round. It then fails
        // if the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets a reply from this machine arrive and run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms, about 0.5 s, with no condition, for checks where success is that
        // something did not happen.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Pulls the list down, as the user does to refresh it. */
    private static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        // Calls the listener stored in the private field, because setRefreshing(true) alone does
        // not notify it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The views of exactly class t under v. */
    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View v, Class<T> t) {
        List<T> found = new ArrayList<>();
        // The class must match exactly, so Button and EditText, which extend TextView, are not
        // collected as TextView. list() relies on this to read only the row titles.
        if (v.getClass() == t) {
            found.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) v).getChildAt(i), t));
            }
        }
        return found;
    }

    private View ui() {
        // The fragment placed over android.R.id.content holds the tool list; when none is shown
        // this throws NullPointerException.
        return activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private ViewGroup list() {
        ViewGroup list = find(ui(), NPChildClickableLinearLayout.class).get(0);
        List<String> titles = new ArrayList<>();
        for (TextView t : find(list, TextView.class)) {
            titles.add(t.getText().toString());
        }
        // Every caller thereby checks that the three rows from the stub are in place.
        assertEquals(Arrays.asList("Account help", "Payment help", "Contact us"), titles);
        return list;
    }

    private List<WebView> webViews() {
        return find(ui(), WebView.class);
    }

    @Test
    public void customerServiceListOpensRowsClosesThemAndRefreshes() throws Exception {
        serve();
        call(KYPlatform.JS_SHOWTOOLLIST_TW);
        // The swipe layout appears once the fetch succeeds, and the progress bar is gone by then.
        await(() -> !find(ui(), SwipeRefreshLayout.class).isEmpty());
        assertTrue(find(ui(), ProgressBar.class).isEmpty());
        for (int row = 0; row < 3; row++) {
            list().getChildAt(row).performClick();
            // Each row opens a web view whose address the stub answers with 200, and the image
            // button closes it again.
            assertEquals(200, status(shadowOf(webViews().get(0)).getLastLoadedUrl()));
            find(ui(), ImageButton.class).get(0).performClick();
        }
        list().getChildAt(1).performClick();
        assertEquals("http://127.0.0.1:18765/payment.html", shadowOf(webViews().get(0)).getLastLoadedUrl());
        find(ui(), ImageButton.class).get(0).performClick();
        // Closing removes the web view rather than hiding it.
        assertTrue(webViews().isEmpty());

        list().getChildAt(2).performClick();
        WebView web = webViews().get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Any address other than the close address loads in the same view; the Close address
        // removes the page.
        client.shouldOverrideUrlLoading(web, "http://support.example/Contact/Other");
        assertEquals("http://support.example/Contact/Other", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://support.example/Contact/Close");
        assertTrue(webViews().isEmpty());

        SwipeRefreshLayout swipe = find(ui(), SwipeRefreshLayout.class).get(0);
        pull(swipe);
        // A refresh rebuilds the screen, so the new swipe layout is a different object, and the
        // count shows exactly one more fetch.
        await(() -> find(ui(), SwipeRefreshLayout.class).get(0) != swipe);
        assertEquals(2, requests.get());
        list();

        pull(find(ui(), SwipeRefreshLayout.class).get(0));
        // Back during a pending refresh closes the page without telling the game. settle lets the
        // third fetch finish with nothing left to show it in. The second back, with nothing over
        // the game, reaches the game once.
        activity.onBackPressed();
        settle();
        assertEquals(3, requests.get());
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
        assertNull(last(KYPlatform.CALL_ONBACKPRESSED));
        activity.onBackPressed();
        idle();
        assertEquals(1, callbacks(KYPlatform.CALL_ONBACKPRESSED).size());
    }

    @Test
    public void failedFetchStopsTheSpinnerAndTheRefreshThenAPullLoadsTheList() throws Exception {
        // No server is running yet, so this fetch fails.
        call(KYPlatform.JS_SHOWTOOLLIST_TW);
        settle();
        // After a failure the spinner is gone and the swipe layout is still shown, so the user can
        // pull again.
        assertTrue(find(ui(), ProgressBar.class).isEmpty());
        SwipeRefreshLayout swipe = find(ui(), SwipeRefreshLayout.class).get(0);
        pull(swipe);
        settle();
        // A failing refresh also clears the refresh indicator.
        assertFalse(swipe.isRefreshing());
        serve();
        pull(swipe);
        await(() -> find(ui(), SwipeRefreshLayout.class).get(0) != swipe);
        list();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void webPageScreenIsInsetAndClosesOnTheCloseAddress() throws Exception {
        // getActivityInfo throws NameNotFoundException when NPToolWebView is not declared in the
        // manifest.
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, NPToolWebView.class), 0);
        Activity page = Robolectric.buildActivity(NPToolWebView.class,
                new Intent().putExtra("url", "http://127.0.0.1:18765/account.html")).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class).get(0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // At xxhdpi (density 3), 360x640 dp is 1080x1920 px. Margins of 54 px (18 dp) on each side
        // give 972 = 1080 − 2×54 and 1812 = 1920 − 2×54.
        assertEquals(Arrays.asList(972, 1812, 54, 54), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
        assertEquals("http://127.0.0.1:18765/account.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://support.example/Contact/Other");
        // Here the close check matches an https address too; any other address leaves the activity
        // running.
        assertFalse(page.isFinishing());
        client.shouldOverrideUrlLoading(web, "https://support.example/Contact/Close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void rateDialogSubmitsOnlyAChoiceAndCancelSendsZero() {
        call(KYPlatform.JS_SHOWRATE_TW);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog.getWindow().getDecorView();
        RadioGroup options = find(v, RadioGroup.class).get(0);
        assertEquals(activity.getString(R.string.fivestar_option_one), ((RadioButton) options.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.fivestar_option_five), ((RadioButton) options.getChildAt(4)).getText().toString());
        EditText text = find(v, EditText.class).get(0);
        assertEquals(activity.getString(R.string.fivestar_edittext_hint), text.getHint().toString());
        // Index 0 is cancel and index 1 submit, as the cancel click at the end shows.
        Button submit = find(v, Button.class).get(1);
        // With no option chosen, submit shows the unsubmit drawable, and a click neither closes
        // the dialog nor reports.
        assertEquals(R.drawable.b_np_fivestar_unsubmit, shadowOf(submit.getBackground()).getCreatedFromResId());
        submit.performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertNull(last(102001));

        // Choosing the fourth option swaps in the submit drawable.
        options.getChildAt(3).performClick();
        assertEquals(R.drawable.b_np_fivestar_submit, shadowOf(submit.getBackground()).getCreatedFromResId());
        text.setText("so good");
        submit.performClick();
        idle();
        // Three fields joined by #@$: 1 on submit, the option number 4 (index 3 plus one), and the
        // text.
        assertEquals("1#@$4#@$so good", last(102001));
        assertFalse(dialog.isShowing());

        call(KYPlatform.JS_SHOWRATE_TW);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).get(0).performClick();
        idle();
        // Cancel needs no choice and reports 0, option 0 and empty text.
        assertEquals("0#@$0#@$", last(102001));
    }
}
