/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PrebidRenderingSettings {

    public interface InitializationListener {
        void onInitialized();
    }

    /** Nothing to set up here: the listener is called back on the main looper. */
    public static void initializeSDK(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }
}
