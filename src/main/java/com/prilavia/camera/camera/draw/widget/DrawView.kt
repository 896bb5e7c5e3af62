/*
 * Lets the user draw freehand strokes over an optional background bitmap and export the result.
 * Touch events build the current MyPath through startPath, continuePath and endPath. endPath
 * stores each finished stroke in mPaths with its own copy of PaintOptions, and the map's insertion
 * order sets both the drawing order and which stroke undo removes. Undo moves strokes to
 * undonePaths for redo, and clearAll keeps a snapshot so that one undo restores everything. onDraw
 * replays the background, then every stored stroke, then the stroke in progress, using one shared
 * Paint that is reconfigured for each stroke.
 */
package com.prilavia.camera.camera.draw.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils

class DrawView constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var lastX = 0f
    private var lastY = 0f

    private var downX = 0f
    private var downY = 0f

    private var eraseMode = false

    /**
     * These maps keep insertion order, so the last key is the most recent stroke, which undo and
     * redo rely on.
     */
    private var mPaths = LinkedHashMap<MyPath, PaintOptions>()
    private var clearedPaths = LinkedHashMap<MyPath, PaintOptions>()
    private val undonePaths = LinkedHashMap<MyPath, PaintOptions>()

    private val paint = Paint()
    private var currentPath = MyPath()
    private var currentOptions = PaintOptions()
    private val bitmapPaint = Paint()

    private var backgroundBitmap: Bitmap? = null
    private var bitmapLeft = 0f
    private var bitmapTop = 0f

    private var autoRedraw = false

    init {
        paint.color = currentOptions.color
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = currentOptions.strokeWidth
        paint.isAntiAlias = true
    }

    private fun startPath(x: Float, y: Float) {
        currentPath.reset()
        currentPath.moveTo(x, y)
        lastX = x
        lastY = y
    }

    private fun continuePath(x: Float, y: Float) {
        // Uses the previous point as the control point and the midpoint as the end point to smooth
        // the line; for example, last (10,10) and new (20,30) curve to (15,20).
        currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
        lastX = x
        lastY = y
    }

    private fun endPath() {
        currentPath.lineTo(lastX, lastY)

        // if it was just a tap, it should be visible as well
        if (downX == lastX && downY == lastY) {
            // The outline spans 1 px across and 2 px down from the tap point.
            currentPath.lineTo(lastX, lastY + 2)
            currentPath.lineTo(lastX + 1, lastY + 2)
            currentPath.lineTo(lastX + 1, lastY)
        }

        mPaths[currentPath] = currentOptions
        currentPath = MyPath()
        // A fresh copy keeps later color, width or eraser changes from altering the stroke just
        // stored.
        currentOptions = PaintOptions(currentOptions.color, currentOptions.strokeWidth, currentOptions.alpha, currentOptions.isEraserOn)
    }

    private fun applyOptions(options: PaintOptions) {
        // Eraser strokes are drawn in white rather than clearing pixels, so they also cover the
        // background bitmap.
        paint.color = if (options.isEraserOn) Color.WHITE else options.color
        paint.strokeWidth = options.strokeWidth
    }

    fun addPath(path: MyPath, options: PaintOptions) {
        mPaths[path] = options
    }

    fun clearAll() {
        clearedPaths = mPaths.clone() as LinkedHashMap<MyPath, PaintOptions>
        currentPath.reset()
        mPaths.clear()
        invalidate()
    }

    fun isEraseMode(): Boolean {
        return eraseMode
    }

    fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill comes first so that areas without strokes are opaque in the exported ARGB
        // bitmap.
        canvas.drawColor(Color.WHITE)
        draw(canvas)
        return bitmap
    }

    fun redo() {
        if (undonePaths.keys.isEmpty()) return

        val lastPath = undonePaths.keys.last()
        val lastOptions = undonePaths.values.last()
        addPath(lastPath, lastOptions)
        undonePaths.remove(lastPath)
        invalidate()
    }

    fun setBackgroundBitmap(bitmap: Bitmap, top: Float, left: Float) {
        bitmapTop = top
        bitmapLeft = left
        // The previous bitmap is recycled, so callers must not keep using it; nothing is
        // invalidated here, so the new one appears on the next redraw.
        backgroundBitmap?.recycle()
        backgroundBitmap = bitmap
    }

    fun toggleEraseMode() {
        eraseMode = !eraseMode
        currentOptions.isEraserOn = eraseMode
        invalidate()
    }

    fun undo() {
        // Right after clearAll, the whole cleared set comes back in one step.
        if (mPaths.isEmpty() && clearedPaths.isNotEmpty()) {
            mPaths = clearedPaths.clone() as LinkedHashMap<MyPath, PaintOptions>
            clearedPaths.clear()
            invalidate()
            return
        }

        if (mPaths.isEmpty()) return

        val lastPaintOption = mPaths.values.lastOrNull()
        val lastPath = mPaths.keys.lastOrNull()

        mPaths.remove(lastPath)
        if (lastPaintOption != null && lastPath != null) {
            undonePaths[lastPath] = lastPaintOption
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundBitmap?.let {
            canvas.drawBitmap(it, bitmapLeft, bitmapTop, bitmapPaint)
        }
        mPaths.forEach { (path, options) ->
            applyOptions(options)
            canvas.drawPath(path, paint)
        }

        applyOptions(currentOptions)
        canvas.drawPath(currentPath, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                startPath(x, y)
                // Starting a new stroke drops the redo history.
                undonePaths.clear()
            }
            MotionEvent.ACTION_MOVE -> continuePath(x, y)
            MotionEvent.ACTION_UP -> endPath()
        }

        invalidate()
        return true
    }

    fun setAlpha(alpha: Int) {
        // Converts a percent to the 0..255 range with integer math (for example, 50 gives 127),
        // then reapplies it to the current color.
        currentOptions.alpha = alpha * 255 / 100
        setColor(currentOptions.color)
    }

    fun setColor(color: Int) {
        currentOptions.color = ColorUtils.setAlphaComponent(color, currentOptions.alpha)
        // Without autoRedraw, the change shows on the next invalidate, such as the one after the
        // next touch event.
        if (autoRedraw) {
            invalidate()
        }
    }

    fun setStrokeWidth(width: Float) {
        currentOptions.strokeWidth = width
        if (autoRedraw) {
            invalidate()
        }
    }
}
