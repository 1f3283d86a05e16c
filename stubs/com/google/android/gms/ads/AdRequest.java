// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service is reachable here, so it loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
