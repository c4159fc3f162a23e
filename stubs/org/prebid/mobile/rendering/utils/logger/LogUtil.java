/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.utils.logger;

/** The stand-in logs nothing, so the level changes nothing. */
public class LogUtil {
    public static void setLogLevel(int level) {
    }
}
