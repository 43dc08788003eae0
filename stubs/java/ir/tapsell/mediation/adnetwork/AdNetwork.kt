// Stand-in for the Tapsell mediation SDK's ad-network names and show options (not served by any
// registry).
package ir.tapsell.mediation.adnetwork

object AdNetwork {
    enum class Name { Admob }
}

sealed class AdOptions {
    class Rewarded : AdOptions()
    class PreRoll : AdOptions()
}
