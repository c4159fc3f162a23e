/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.errors;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
