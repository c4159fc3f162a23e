/* Stand-in for the Prebid rendering SDK, which is not served here. */
package org.prebid.mobile.rendering.models;

public class AdConfiguration {

    public enum AdUnitIdentifierType {
        BANNER
    }

    private AdUnitIdentifierType adUnitIdentifierType;

    public AdUnitIdentifierType getAdUnitIdentifierType() {
        return adUnitIdentifierType;
    }

    public void setAdUnitIdentifierType(AdUnitIdentifierType adUnitIdentifierType) {
        this.adUnitIdentifierType = adUnitIdentifierType;
    }
}
