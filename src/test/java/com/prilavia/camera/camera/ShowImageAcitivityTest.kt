/*
 * Robolectric tests of ShowImageAcitivity. Each test launches the activity on a temporary 40 x 20
 * PNG and reads back the shown bitmap's size through ShowImageExample. The interstitial test
 * checks the log to see whether the ad fired, and delayed work runs only as the test idles the
 * main looper.
 */
package com.prilavia.camera.camera

import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import com.prilavia.camera.camera.ShowImageExample.Companion.adShown
import com.prilavia.camera.camera.ShowImageExample.Companion.shownSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowImageAcitivityTest {

    private fun start(orientation: Int?): ShowImageAcitivity {
        val photo = File.createTempFile("photo", ".png")
        photo.outputStream().use {
            // The image is 40 wide by 20 high, so a quarter turn shows as 20 x 40 and no turn
            // shows as 40 x 20.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return ShowImageExample.start(photo.path, orientation)
    }

    @Test
    fun photoIsRotatedByOrientationAndUnrotatedWithoutIt() {
        assertEquals("20 x 40", shownSize(start(90)))
        assertEquals("40 x 20", shownSize(start(null)))
        // A null path leaves no BitmapDrawable in the view, which shownSize reports as none.
        assertEquals("none", shownSize(ShowImageExample.start(null, 90)))
    }

    @Test
    fun interstitialIsShownOneSecondAfterLoading() {
        val loadedAt = SystemClock.uptimeMillis()
        start(0)
        val looper = shadowOf(Looper.getMainLooper())
        // Starting the activity advances the clock a little; count the 1000 ms from the load.
        looper.idleFor(Duration.ofMillis(loadedAt + 999 - SystemClock.uptimeMillis()))
        assertFalse(adShown())
        looper.idleFor(Duration.ofMillis(1))
        assertTrue(adShown())
    }
}
