package io.r2b2.webservice.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The ad server's OpenRTB response as received. A body that can't be parsed is not empty and has
 * no winning bid, so the Prebid BidResponse reports its parse error.
 */
class BidResponseParams(val json: String) {

    private val bids: List<Bid>? = try {
        val bids = mutableListOf<Bid>()
        val seatBids = JSONObject(json).optJSONArray("seatbid") ?: JSONArray()
        for (seat in 0 until seatBids.length()) {
            val seatBid = seatBids.getJSONObject(seat).optJSONArray("bid") ?: continue
            for (index in 0 until seatBid.length()) {
                bids.add(Bid(seatBid.getJSONObject(index)))
            }
        }
        bids
    } catch (exception: JSONException) {
        null
    }

    /**
     * The bid with the highest price.
     */
    val winningBid: Bid? = bids?.maxByOrNull { it.price }

    fun isEmpty(): Boolean = json.isBlank() || bids?.isEmpty() == true

    class Bid(json: JSONObject) {
        val price = json.optDouble("price", 0.0)
        val ext = json.optJSONObject("ext")?.let { BidExt(it) }
    }

    class BidExt(json: JSONObject) {
        val r2b2 = json.optJSONObject("r2b2")?.let { R2b2BidExt(it) }
    }

    class R2b2BidExt(json: JSONObject) {
        val source: String? = json.optString("source", null)
    }
}
