// Stand-in for the Tapsell mediation SDK's relay-map helper (not served by any registry): the relay
// kept under a key, made on first use.
package ir.tapsell.mediation.utils.common

import ir.tapsell.utils.common.rx.BehaviorRelay
import ir.tapsell.utils.common.rx.PublishRelay

fun <T> MutableMap<String, PublishRelay<T>>.fetchOrCreate(key: String): PublishRelay<T> =
    synchronized(this) { getOrPut(key) { PublishRelay() } }

@JvmName("fetchOrCreateBehavior")
fun <T> fetchOrCreate(map: MutableMap<String, BehaviorRelay<T>>, key: String): BehaviorRelay<T> =
    synchronized(map) { map.getOrPut(key) { BehaviorRelay() } }
