/*
 * Walks through the host's side once. It prints the server name before and after starting the
 * receiver, then stops it. It then registers the lifecycle callbacks and drives an activity
 * through create, resume and pause, so the entries in NativeHost.calls can be printed.
 */
import android.app.Activity;
import android.app.Application;

import com.beltetec.sparrow.util.ActivityLifecycleCallbacks;
import com.beltetec.sparrow.util.ServerNameHelper;

import host.NativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part: asks for, starts and stops the server, and registers the lifecycle callbacks. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server before start: \"" + ServerNameHelper.GetServerName(app) + "\"");
        ServerNameHelper.StartReceiver(app);
        System.out.println("server after start: \"" + ServerNameHelper.GetServerName(app) + "\"");
        ServerNameHelper.StopReceiver(app);
        System.out.println("server stopped");

        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        // NativeHost records only resume and pause, so this adds one resumed and one paused entry
        // for Activity.
        Robolectric.buildActivity(Activity.class).create().resume().pause();
        System.out.println("native library told: " + NativeHost.calls);
    }
}
