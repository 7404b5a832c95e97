/*
 * Stand-in for the ads SDK's banner view: the ads SDK is not served and the ad service is not
 * rebuilt. Only the members AppWallActivity calls.
 */
package com.google.android.gms.ads;

public class AdView {

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
