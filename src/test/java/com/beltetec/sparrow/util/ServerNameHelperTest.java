package com.beltetec.sparrow.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerNameHelperTest {
    private int servers(Application app) {
        return shadowOf(app).getReceiversForIntent(new Intent(ServerNameHelper.SERVER_RECEIVER_ID)).size();
    }

    // service_package_name is static and outlives a test: the no-server case must come first
    @Test
    public void serverAnswersWithItsPackageNameWhileStarted() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", ServerNameHelper.GetServerName(app));

        ServerNameHelper.StartReceiver(app);
        ServerNameHelper.StartReceiver(app);
        assertEquals(1, servers(app));
        assertEquals(app.getPackageName(), ServerNameHelper.GetServerName(app));

        ServerNameHelper.StopReceiver(app);
        assertEquals(0, servers(app));
    }
}
