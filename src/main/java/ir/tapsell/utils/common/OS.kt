/*
 * Reports whether the device's Android release is at least a given version by comparing
 * Build.VERSION.SDK_INT with Build.VERSION_CODES; only the R check is public.
 */
package ir.tapsell.utils.common

import android.os.Build

object OS {
    private fun isAndroidMOrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun isAndroidNOrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    private fun isAndroidOOrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * The comparison is inclusive, so a device on exactly API 30 (Android 11) returns true.
     */
    fun isAndroidROrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
