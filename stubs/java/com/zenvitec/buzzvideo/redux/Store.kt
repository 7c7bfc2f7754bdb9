// Stand-in for the video module's store (part of the SDK not shipped in this tree): one state, a
// reducer that makes the next state from each action, subscribers told every new state, and
// effects (player, landing) run after each action.
package com.zenvitec.buzzvideo.redux

interface Action

interface StoreSubscriber<S> {
    fun newState(state: S)
}

class Store<S>(
    initialState: S,
    private val reducer: (S, Action) -> S,
    private val effects: (Store<S>, Action) -> Unit = { _, _ -> },
) {
    var state: S = initialState
        private set
    private val subscribers = mutableListOf<StoreSubscriber<S>>()

    fun dispatch(action: Action) {
        state = reducer(state, action)
        subscribers.toList().forEach { it.newState(state) }
        effects(this, action)
    }

    /** The subscriber is told the current state at once. */
    fun subscribe(subscriber: StoreSubscriber<S>) {
        subscribers += subscriber
        subscriber.newState(state)
    }

    fun unsubscribe(subscriber: StoreSubscriber<S>) {
        subscribers -= subscriber
    }
}
