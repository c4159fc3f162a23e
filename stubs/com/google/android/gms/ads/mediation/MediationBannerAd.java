/* Stand-in for the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
