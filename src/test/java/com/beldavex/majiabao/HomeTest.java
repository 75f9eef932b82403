/*
 * Checks MainActivity's game web view: the URL it loads for the signed-in user, the JavaScript it
 * sends on an accelerometer shake and on closing the seed dialog, and the barrage dialog that
 * follows an intercepted seed link. move() pushes one accelerometer reading to the registered
 * listeners, so an accelerometer must be added to the shadow SensorManager before the activity is
 * set up.
 */
package com.beldavex.majiabao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.beldavex.majiabao.common.activity.VestComplainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.UserStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private void move(float x, float y, float z) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }

    @Test
    public void homeLoadsTheGameForTheUserAndPassesShakesAndSeeds() {
        // This stored avatar is the value that doSeed later receives.
        UserStore.getInstance().put("user_avator", "http://img/head.png");
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        WebView web = home.findViewById(R.id.wv_game_vest);
        // The game URL carries the uid and token from UserStore plus fixed query flags, in this
        // order.
        assertEquals(server.baseUrl() + "files/game.html?isDebug=0&uid=10001&token=tk10001&os=ios&normal=0"
                + "&bundle_id=com.beldavex.kml", shadowOf(web).getLastLoadedUrl());

        // A reading of 40 on x with gravity on z counts as a shake and calls window.doShake() in
        // the page.
        move(40f, 0f, SensorManager.GRAVITY_EARTH);
        assertEquals("window.doShake()", shadowOf(web).getLastEvaluatedJavascript());

        home.findViewById(R.id.img_add).performClick();
        ((EditText) latestDialog().findViewById(R.id.edt_content)).setText("种子");
        // Closing the dialog after typing sends doSeed with the user's avatar, not with the typed
        // text.
        latestDialog().findViewById(R.id.img_close).performClick();
        assertEquals("window.doSeed('http://img/head.png')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void gentleMovesAndShakesAfterTheHomeIsGoneRunNothing() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = home.get().findViewById(R.id.wv_game_vest);
        // A reading of 1 on x is not treated as a shake, and after destroy even a strong shake
        // sends nothing, so no JavaScript is ever evaluated.
        move(1f, 0f, SensorManager.GRAVITY_EARTH);
        home.pause().stop().destroy();
        move(40f, 0f, SensorManager.GRAVITY_EARTH);
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void seedLinkStartsTheGameAndShowsTheOnlyBarrageUser() {
        for (String uid : new String[]{"10003", "10004", "10005"}) {
            // Cancelling accounts 10003 to 10005 on the server leaves 10002 as the user the seed
            // dialog shows.
            api("user.account/cancellation", "uid=" + uid + "&token=tk" + uid);
        }
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        WebView web = home.findViewById(R.id.wv_game_vest);
        // Intercepting the seed link starts the game and then fetches a user off the main thread,
        // so the dialog has to be waited for.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meiliao://dandelion/seed");
        assertEquals("window.startGame()", shadowOf(web).getLastEvaluatedJavascript());
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("小雨", ((TextView) latestDialog().findViewById(R.id.tv_name)).getText().toString());

        latestDialog().findViewById(R.id.img_dialog_hi).performClick();
        // The hi button starts an activity of class swb.kmm.ab.GX and closes the dialog.
        assertEquals("swb.kmm.ab.GX", nextStarted().getComponent().getClassName());
        assertFalse(latestDialog().isShowing());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meiliao://dandelion/seed");
        waitFor(() -> latestDialog().isShowing());
        latestDialog().findViewById(R.id.img_report).performClick();
        assertEquals(VestComplainActivity.class.getName(), nextStarted().getComponent().getClassName());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meiliao://dandelion/seed");
        waitFor(() -> latestDialog().isShowing());
        latestDialog().findViewById(R.id.tv_dialog_gave_up).performClick();
        assertFalse(latestDialog().isShowing());

        // With 10002 also cancelled no user is left; the test reads HttpManager's private executor
        // field, waits until every submitted task has completed, idles the looper, and checks that
        // no dialog is showing.
        api("user.account/cancellation", "uid=10002&token=tk10002");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meiliao://dandelion/seed");
        ThreadPoolExecutor requests = ReflectionHelpers.getField(HttpManager.getInstance(), "executor");
        waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latestDialog().isShowing());
    }
}
