// Stand-in for the host's native library, which implements ActivityLifecycleCallbacks'
// native methods: a Robolectric shadow that records what it is told, in order.
package host;

import android.app.Activity;

import com.beltetec.sparrow.util.ActivityLifecycleCallbacks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityLifecycleCallbacks.class)
public class NativeHost {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void nativeOnActivityResumed(Activity activity) {
        calls.add("resumed " + activity.getClass().getName());
    }

    @Implementation
    protected void nativeOnActivityPaused(Activity activity) {
        calls.add("paused " + activity.getClass().getName());
    }
}
