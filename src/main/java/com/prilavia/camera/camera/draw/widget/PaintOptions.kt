/*
 * Mutable per-stroke settings that default to opaque black at width 8, with the eraser off.
 */
package com.prilavia.camera.camera.draw.widget

import android.graphics.Color

class PaintOptions(
    var color: Int = Color.BLACK,
    var strokeWidth: Float = 8f,
    var alpha: Int = 255,
    var isEraserOn: Boolean = false
)
