// Stand-in for the Tapsell SDK's rx relays (not served by any registry): PublishRelay hands each
// value to the observers subscribed at that time; BehaviorRelay also replays its last value to a
// later observer.
package ir.tapsell.utils.common.rx

import java.util.concurrent.CopyOnWriteArrayList

abstract class Relay<T> {
    protected val observers = CopyOnWriteArrayList<(T) -> Unit>()

    open fun accept(value: T) = observers.forEach { it(value) }

    open fun subscribe(observer: (T) -> Unit) {
        observers += observer
    }
}

class PublishRelay<T> : Relay<T>()

class BehaviorRelay<T> : Relay<T>() {
    private var last = emptyList<T>()

    override fun accept(value: T) {
        synchronized(this) { last = listOf(value) }
        super.accept(value)
    }

    override fun subscribe(observer: (T) -> Unit) {
        synchronized(this) { super.subscribe(observer); last }.forEach(observer)
    }
}

fun <T> Relay<T>.justDo(action: (T) -> Unit) = subscribe(action)
