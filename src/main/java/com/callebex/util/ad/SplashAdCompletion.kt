/*
 * Atomic one-way state machine (LOADING, then DISPLAYING, then FINISHED) that ends the splash
 * once. Each method returns true only for the caller that made its transition.
 */
package com.callebex.util.ad

import java.util.concurrent.atomic.AtomicReference

class SplashAdCompletion {
    private enum class State { LOADING, DISPLAYING, FINISHED }

    private val state = AtomicReference(State.LOADING)

    fun beginDisplay(): Boolean = state.compareAndSet(State.LOADING, State.DISPLAYING)

    /**
     * Returns true only on the first call, from any earlier state.
     */
    fun finish(): Boolean = state.getAndSet(State.FINISHED) != State.FINISHED

    fun finishIfStillLoading(): Boolean = state.compareAndSet(State.LOADING, State.FINISHED)
}
