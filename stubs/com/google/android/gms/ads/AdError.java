/* Stand-in for the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
