/*
 * Stand-in for the ads SDK's AdListener: the ads SDK is not served and the ad service is not
 * rebuilt. Only the member AppActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
