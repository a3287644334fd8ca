/*
 * Orders camera sizes by height, then width: 1280x720 precedes 1920x720.
 */
package com.lordefen.commonsdk

import android.hardware.Camera
import java.util.Comparator

class ResolutionComparator : Comparator<Camera.Size> {
    override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
        return if (lhs.height != rhs.height) lhs.height - rhs.height else lhs.width - rhs.width
    }
}
