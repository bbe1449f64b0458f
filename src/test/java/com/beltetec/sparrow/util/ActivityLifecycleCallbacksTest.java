/*
 * Checks that after the callbacks are registered, a full activity lifecycle reaches the native
 * side as exactly one resume followed by one pause.
 */
package com.beltetec.sparrow.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.NativeHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleCallbacksTest {
    @Test
    public void nativeLibraryIsToldOfResumeThenPause() {
        // calls is a static list, so it is emptied first and holds only this test's entries.
        NativeHost.calls.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        // setup() covers create through resume; create, start, stop and destroy must add nothing.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        String name = Activity.class.getName();
        assertEquals(List.of("resumed " + name, "paused " + name), NativeHost.calls);
    }
}
