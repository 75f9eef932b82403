/*
 * Keeps one shared reference to the activity most recently resumed, fed by the lifecycle callbacks
 * once the Application registers this singleton; other code reads it through getCurrentActivity().
 */
package cn.beldavex.kmlhx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Knows the activity in front, through the lifecycle callbacks the Application registers. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Null before the first resume and after the tracked activity is destroyed; pausing or
     * stopping leaves it unchanged.
     */
    private Activity current;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying an older background activity does not clear the
        // reference to the one in front.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
