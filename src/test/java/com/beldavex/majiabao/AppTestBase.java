/*
 * Base for Robolectric tests that each run against a fresh ApiServer. Before each test it starts
 * the server, points the app's AppSettings API base, OSS endpoint and game URL at it, and signs in
 * user 10001 through UserStore; after each test it stops the server. Helpers let subclasses post
 * forms to the server directly, launch activities, pump the main looper until a condition holds,
 * and inspect started intents, dialogs and RecyclerView rows.
 */
package com.beldavex.majiabao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.UserStore;
import stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets its own stand-in server from the seed, the app pointed at it, signed in as 10001. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        AppSettings.getInstance().put("api_base_url", server.baseUrl());
        // The OSS endpoint is the base URL with one trailing slash removed, so a base of 'base/'
        // becomes 'base'.
        AppSettings.getInstance().put("oss_endpoint", server.baseUrl().replaceAll("/$", ""));
        AppSettings.getInstance().put("home_game_url", server.baseUrl() + "files/game.html");
        signIn("10001", "tk10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in server's answer to a form post, read directly. */
    protected JsonObject api(String path, String form) {
        try {
            // Sends the form as raw UTF-8 bytes to the base URL plus 'api/' plus path; setDoOutput
            // makes URLConnection send it as a POST, and the reply body is parsed as a JSON
            // object.
            URLConnection c = new URL(server.baseUrl() + "api/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers do not have to declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    protected static void signIn(String uid, String token) {
        UserStore.getInstance().put("user_uid", uid);
        UserStore.getInstance().put("user_token", token);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the main looper until the condition holds: answers come from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; each pass idles the main looper first, so posted callbacks run
        // before the check, and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the row (or, with a child id, that child of the row) at position. */
    protected static void clickRow(RecyclerView list, int position, int childId) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the adapter lay out its rows; a position with no laid-out holder
        // throws a NullPointerException here. A childId of 0 clicks the row itself.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }
}
