// Stand-in for the Tapsell mediation SDK's internal executors (not served by any registry):
// cpuExecutor runs work on one background thread, uiExecutor posts it to the main thread.
package ir.tapsell.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

private val cpu = Executors.newSingleThreadExecutor { Thread(it, "tapsell-cpu").apply { isDaemon = true } }

fun cpuExecutor(block: () -> Unit) = cpu.execute(block)

fun uiExecutor(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
