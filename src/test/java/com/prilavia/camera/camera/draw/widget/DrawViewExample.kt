/*
 * Renders a sample drawing with DrawView for inspection as a PNG. It drives the view with touch
 * events in the same way as DrawViewTest, but adds a background, two differently styled strokes
 * and an undo-redo pair.
 */
package com.prilavia.camera.camera.draw.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Draws two strokes on a DrawView over a background, undoes and redoes the last, writes getBitmap() to -Dout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawViewExample {

    @Test
    fun run() {
        val view = DrawView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        // The view is measured and laid out at 200 x 200 so it has a size before anything is
        // drawn.
        view.measure(size, size)
        view.layout(0, 0, 200, 200)
        view.setBackgroundBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }, 50f, 50f)

        // Each stroke runs from x 20 to x 180 at height y and bows by bend at x 100. The down
        // event, two moves and the up event make one undoable stroke.
        fun stroke(y: Float, bend: Float) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100f, y + bend, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180f, y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180f, y, 0))
        }

        view.setColor(Color.RED)
        view.setStrokeWidth(6f)
        stroke(20f, 40f)
        view.setColor(Color.BLUE)
        view.setAlpha(50)
        view.setStrokeWidth(24f)
        stroke(180f, -60f)
        // Undo then redo removes and restores the blue stroke, so the output still shows both
        // strokes.
        view.undo()
        view.redo()

        File(System.getProperty("out", "drawing.png")).outputStream().use {
            view.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
