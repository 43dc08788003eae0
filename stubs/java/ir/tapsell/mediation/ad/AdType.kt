// Stand-in for the Tapsell mediation SDK's ad types (not served by any registry).
package ir.tapsell.mediation.ad

enum class AdType { REWARDED }
