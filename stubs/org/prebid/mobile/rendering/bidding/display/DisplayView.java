/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.bidding.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;
import org.prebid.mobile.rendering.errors.AdException;
import org.prebid.mobile.rendering.models.AdConfiguration;

/** Shows the winning bid's adm in a WebView and tells the listener on the main looper. */
public class DisplayView extends FrameLayout {
    private final DisplayViewListener listener;
    private WebView webView;

    public DisplayView(Context context, DisplayViewListener listener, AdConfiguration adConfiguration, BidResponse bidResponse) {
        super(context);
        this.listener = listener;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String adm = bidResponse.getWinningBidAdm();
        if (adm == null) {
            mainHandler.post(() -> listener.onAdFailed(new AdException("The bid response has no ad to show")));
            return;
        }
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, adm, "text/html", "UTF-8", null);
        addView(webView);
        setOnClickListener(view -> listener.onAdClicked());
        mainHandler.post(listener::onAdLoaded);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdDisplayed();
    }

    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
