/* Stand-in for the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    private final String version;

    public VersionInfo(int major, int minor, int micro) {
        version = major + "." + minor + "." + micro;
    }

    @Override
    public String toString() {
        return version;
    }
}
