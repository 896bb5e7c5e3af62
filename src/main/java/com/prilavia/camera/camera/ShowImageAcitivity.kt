/*
 * Shows a photo whose file path and rotation arrive in the launching intent, then loads an
 * interstitial ad and tries to show it one second later. onCreate decodes the file, passes it
 * through rotateBitmap and puts the result in the image view. The ad object is kept in a field so
 * the delayed callback can reach it through getInterstitialAd.
 */
package com.prilavia.camera.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class ShowImageAcitivity : AppCompatActivity() {

    private var interstitialAd: InterstitialAd? = null

    private fun rotateBitmap(rotation: Int, bitmap: Bitmap): Bitmap {
        // A rotation of zero or less returns the same bitmap without copying; a positive value
        // such as 90 builds a new rotated bitmap.
        if (rotation <= 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(rotation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        val path = intent.getStringExtra("path")
        val orientation = intent.getIntExtra("orientation", 0)
        val photo = findViewById<View>(R.id.imageView) as ImageView
        val bitmap = BitmapFactory.decodeFile(path)
        // When decoding gives null, the image view is left as the layout set it.
        if (bitmap != null) photo.setImageBitmap(rotateBitmap(orientation, bitmap))

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
        interstitialAd = InterstitialAd(this)
        interstitialAd?.setAdUnitId("YOUR_AD_UNIT_ID")
        interstitialAd?.loadAd(AdRequest.Builder().build())

        // Runs on the main thread 1000 ms after onCreate, so the load started above has that long
        // to progress before show is called.
        Handler(Looper.getMainLooper()).postDelayed({
            getInterstitialAd()?.show()
        },1000)
    }

    fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }
}
