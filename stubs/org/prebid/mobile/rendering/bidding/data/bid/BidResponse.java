/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.bidding.data.bid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses an OpenRTB response and keeps the adm of its highest price bid. */
public class BidResponse {
    private String parseError;
    private String winningBidAdm;

    public BidResponse(String json) {
        try {
            JSONArray seatBids = new JSONObject(json).getJSONArray("seatbid");
            double highestPrice = -1;
            for (int seat = 0; seat < seatBids.length(); seat++) {
                JSONArray bids = seatBids.getJSONObject(seat).getJSONArray("bid");
                for (int index = 0; index < bids.length(); index++) {
                    JSONObject bid = bids.getJSONObject(index);
                    if (bid.getDouble("price") > highestPrice) {
                        highestPrice = bid.getDouble("price");
                        // This stub keeps only the adm string of the highest price bid, while the
                        // Prebid SDK's BidResponse keeps the parsed bids and more.
                        winningBidAdm = bid.optString("adm", null);
                    }
                }
            }
        } catch (JSONException exception) {
            parseError = exception.getMessage();
        }
    }

    public boolean hasParseError() {
        return parseError != null;
    }

    public String getParseError() {
        return parseError;
    }

    public String getWinningBidAdm() {
        return winningBidAdm;
    }
}
