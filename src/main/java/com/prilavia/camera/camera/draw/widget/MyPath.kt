/*
 * A Path subclass with no members of its own, passed to DrawView.addPath.
 */
package com.prilavia.camera.camera.draw.widget

import android.graphics.Path

class MyPath : Path()
