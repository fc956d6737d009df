/* Stand-in for Facebook Audience Network's InterstitialAdListener: adds the full-screen ad's show/dismiss callbacks. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
