/*
 * Drives ShowImageAcitivity under Robolectric, both as helpers for ShowImageAcitivityTest and as a
 * runnable example. start builds the launch intent and runs the activity to resumed. shownSize and
 * adShown then inspect its ImageView and the InterstitialAd log tag.
 */
package com.prilavia.camera.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/** The host's part: starts ShowImageAcitivity from -Dimage and -Dorientation, writes the screen to -Dscreen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowImageExample {

    companion object {
        fun start(path: String?, orientation: Int?): ShowImageAcitivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), ShowImageAcitivity::class.java).putExtra("path", path)
            // With a null orientation the intent carries no orientation extra at all, while path
            // is always put, even when it is null.
            orientation?.let { intent.putExtra("orientation", it) }
            // setup() takes the activity through create, start and resume before it is returned.
            return Robolectric.buildActivity(ShowImageAcitivity::class.java, intent).setup().get()
        }

        fun shownSize(activity: ShowImageAcitivity): String {
            // Returns none when the ImageView has no drawable or its drawable is not a
            // BitmapDrawable.
            val photo = (activity.findViewById<ImageView>(R.id.imageView)!!.drawable as? BitmapDrawable)?.bitmap ?: return "none"
            return "${photo.width} x ${photo.height}"
        }

        fun adShown() = ShadowLog.getLogsForTag("InterstitialAd").isNotEmpty()
    }

    @Test
    fun run() {
        val activity = start(System.getProperty("image"), System.getProperty("orientation")?.toInt())
        // Idles 1000 ms of main-looper time so the interstitial, due one second after loading, can
        // fire before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        println("Image shown: ${shownSize(activity)}")
        println("Interstitial shown: ${adShown()}")

        val window = activity.window.decorView
        val screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(screen))
        File(System.getProperty("screen", "screen.png")).outputStream().use {
            screen.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
