/*
 * Tests the broadcast handshake behind ServerNameHelper. GetServerName is expected to give an
 * empty string when no server replies, and the app's own package name while its receiver runs. It
 * must also give an empty string when the only reply names another package.
 */
package com.beltetec.sparrow.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerNameHelperTest {
    /**
     * Counts the receivers that the shadow application would deliver a SERVER_RECEIVER_ID
     * broadcast to.
     */
    private int servers(Application app) {
        return shadowOf(app).getReceiversForIntent(new Intent(ServerNameHelper.SERVER_RECEIVER_ID)).size();
    }

    @Test
    public void serverAnswersWithItsPackageNameWhileStarted() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", ServerNameHelper.GetServerName(app));

        ServerNameHelper.StartReceiver(app);
        // Starting twice must still leave exactly one registered receiver.
        ServerNameHelper.StartReceiver(app);
        assertEquals(1, servers(app));
        assertEquals(app.getPackageName(), ServerNameHelper.GetServerName(app));

        ServerNameHelper.StopReceiver(app);
        assertEquals(0, servers(app));
    }

    @Test
    public void replyThatClaimsAnotherPackageIsNotTaken() {
        Application app = RuntimeEnvironment.getApplication();
        // The competing receiver gets its own looper thread, so its onReceive runs off the main
        // looper.
        HandlerThread thread = new HandlerThread("other");
        thread.start();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replies on the client channel but names "other.app" rather than this app's
                // package.
                context.sendBroadcast(new Intent(ServerNameHelper.CLIENT_RECEIVER_ID)
                        .putExtra(ServerNameHelper.SERVER_RECEIVER_MSGNAME, "other.app"));
            }
        }, new IntentFilter(ServerNameHelper.SERVER_RECEIVER_ID), null, new Handler(thread.getLooper()), Context.RECEIVER_EXPORTED);
        assertEquals("", ServerNameHelper.GetServerName(app));
        // Lets the thread finish pending messages, then stops its looper.
        thread.quitSafely();
    }
}
