/*
 * Checks DrawView by feeding it synthetic touch events and reading pixels of getBitmap() on a 100
 * x 100 view. The tests cover stroke drawing, undo and redo order, clearing, the background and
 * eraser, and paint settings. JUnit makes a new instance for each test, so each test starts with a
 * fresh blank view whose default paint is black.
 */
package com.prilavia.camera.camera.draw.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawViewTest {

    private val view = DrawView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()).apply {
        val size = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        measure(size, size)
        layout(0, 0, 100, 100)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /**
     * A horizontal stroke from x 10 to x 90 at height y, so pixel (50, y) always lies on it.
     */
    private fun stroke(y: Float) {
        touch(MotionEvent.ACTION_DOWN, 10f, y)
        touch(MotionEvent.ACTION_MOVE, 50f, y)
        touch(MotionEvent.ACTION_MOVE, 90f, y)
        touch(MotionEvent.ACTION_UP, 90f, y)
    }

    private fun pixel(x: Int, y: Int) = view.getBitmap().getPixel(x, y)

    @Test
    fun touchStrokeTapAndAddPathMarkPixels() {
        stroke(20f)
        assertEquals(Color.BLACK, pixel(50, 20))

        touch(MotionEvent.ACTION_DOWN, 30f, 60f)
        touch(MotionEvent.ACTION_UP, 30f, 60f)
        // A tap with no move still marks a dot, and the check lies 5 px below the tap point.
        assertEquals(Color.BLACK, pixel(30, 65))

        view.addPath(MyPath().apply { moveTo(80f, 50f); lineTo(80f, 90f) }, PaintOptions())
        assertEquals(Color.BLACK, pixel(80, 70))
    }

    @Test
    fun undoAndRedoFollowStrokeOrder() {
        view.undo()
        view.redo()
        // Undo and redo with nothing stored leave the view blank.
        assertEquals(Color.WHITE, pixel(50, 20))

        stroke(20f)
        stroke(60f)
        view.undo()
        assertEquals(Color.BLACK, pixel(50, 20))
        assertEquals(Color.WHITE, pixel(50, 60))
        view.redo()
        assertEquals(Color.BLACK, pixel(50, 60))

        view.undo()
        stroke(80f)
        view.redo()
        // A new stroke after undo discards the redo entry, so redo does not bring back the y 60
        // stroke and that pixel stays white.
        assertEquals(Color.WHITE, pixel(50, 60))
        assertEquals(Color.BLACK, pixel(50, 80))
    }

    @Test
    fun undoRightAfterClearAllBringsEveryStrokeBack() {
        stroke(20f)
        stroke(60f)
        view.clearAll()
        assertEquals(Color.WHITE, pixel(50, 20))
        assertEquals(Color.WHITE, pixel(50, 60))
        view.undo()
        assertEquals(Color.BLACK, pixel(50, 20))
        assertEquals(Color.BLACK, pixel(50, 60))
    }

    @Test
    fun backgroundLiesAtLeftTopUnderStrokesAndEraserPaintsWhiteOverIt() {
        val background = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        view.setBackgroundBitmap(background, 10f, 30f)
        // The pixel at (35, 15) is read after the background is set and before any stroke is
        // drawn.
        assertEquals(Color.RED, pixel(35, 15))

        stroke(20f)
        assertEquals(Color.BLACK, pixel(50, 20))

        view.toggleEraseMode()
        assertTrue(view.isEraseMode())
        stroke(15f)
        // The eraser paints white over the background rather than clearing it, while y 25, which
        // lies 10 px from the erase line, keeps its red.
        assertEquals(Color.WHITE, pixel(50, 15))
        assertEquals(Color.RED, pixel(50, 25))
        view.toggleEraseMode()
        assertFalse(view.isEraseMode())
        stroke(25f)
        assertEquals(Color.BLACK, pixel(50, 25))
    }

    @Test
    fun colorAlphaAndWidthApplyToNextStrokesOnly() {
        stroke(20f)
        view.setColor(Color.BLUE)
        view.setAlpha(50)
        view.setStrokeWidth(20f)
        stroke(60f)
        view.setColor(Color.GREEN)
        view.setStrokeWidth(2f)

        assertEquals(Color.BLACK, pixel(50, 20))
        // The default width 8 at y 20 spans about y 16 to 24, so y 26 stays white, while the
        // width-20 stroke at y 60 reaches y 68.
        assertEquals(Color.WHITE, pixel(50, 26))
        // Blue at alpha 50 over white gives equal red and green with full blue. The green color
        // and width 2 are set after the last stroke, so they change no pixel.
        assertEquals(Color.rgb(128, 128, 255), pixel(50, 60))
        assertEquals(Color.rgb(128, 128, 255), pixel(50, 68))
    }
}
