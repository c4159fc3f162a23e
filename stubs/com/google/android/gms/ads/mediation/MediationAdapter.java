/* Stand-in for the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
