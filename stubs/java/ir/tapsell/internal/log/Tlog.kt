// Stand-in for the Tapsell mediation SDK's internal logger (not served by any registry).
package ir.tapsell.internal.log

import android.util.Log

object Tlog {
    fun trace(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
