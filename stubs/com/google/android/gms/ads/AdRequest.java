/*
 * Stand-in for the ads SDK's AdRequest: the ads SDK is not served and the ad service is not
 * rebuilt. Only the members AppActivity calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
