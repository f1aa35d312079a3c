// Stand-in for Google Mobile Ads' AdRequest (an ad service that is not rebuilt here): it takes the
// network extras that the game sets, such as AdMob's "npa", and serves no ads, so it keeps none.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
