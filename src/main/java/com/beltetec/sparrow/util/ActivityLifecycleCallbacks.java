/*
 * Logs each activity lifecycle event for the application it is registered with. Resume and pause
 * events are also passed, with the activity, to native code, while the other events only log.
 */
package com.beltetec.sparrow.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    static final String TAG = "ActivityLifecycleCallbacks";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted");
    }

    /**
     * These have no Java body, so a native library providing them must be loaded before any
     * activity resumes or pauses, otherwise the call throws UnsatisfiedLinkError.
     */
    native void nativeOnActivityResumed(Activity activity);
    native void nativeOnActivityPaused(Activity activity);
    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed");
        nativeOnActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused");
        nativeOnActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed");
    }
}
