// Stand-in for the Google Mobile Ads SDK, which no registry here serves; ad services are not rebuilt.
// It holds only what ShowImageAcitivity calls, uses no network, and show() logs a line naming the ad unit.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    private var adUnitId: String? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd(request: AdRequest) {}

    fun show() {
        Log.i("InterstitialAd", "Interstitial shown for ad unit $adUnitId")
    }
}
