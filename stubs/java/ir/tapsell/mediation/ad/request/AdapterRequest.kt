// Stand-in for the Tapsell mediation SDK's adapter requests and their listener (not served by any
// registry): what the mediation core asks an ad-network adapter to load, one ad per mediation id.
package ir.tapsell.mediation.ad.request

import android.view.ViewGroup

interface AdNetworkRequestListener {
    fun onSuccess(id: String, list: List<Any>)
    fun onFailure(id: String, msg: String, list: List<Any>)
}

sealed class AdapterRequest(val zoneId: String, val mediationRequestIds: Iterable<String>) {
    class Rewarded(zoneId: String, mediationRequestIds: Iterable<String>) : AdapterRequest(zoneId, mediationRequestIds)

    sealed class PreRoll(zoneId: String, mediationRequestIds: Iterable<String>) : AdapterRequest(zoneId, mediationRequestIds) {
        class Ima(
            zoneId: String,
            mediationRequestIds: Iterable<String>,
            val videoPlayer: Any?,
            val videoPath: String?,
            val container: ViewGroup,
            val companionContainer: ViewGroup?
        ) : PreRoll(zoneId, mediationRequestIds)

        class Default(zoneId: String, mediationRequestIds: Iterable<String>) : PreRoll(zoneId, mediationRequestIds)
    }
}
