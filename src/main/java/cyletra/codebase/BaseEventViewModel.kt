package cyletra.codebase

import androidx.lifecycle.ViewModel
import event.BaseEvent

abstract class BaseEventViewModel<E> : ViewModel()
        where E : BaseEvent {

    companion object

    val eventsFlow: u8.n_2<E>? = null

    private val readyLazy: Lazy<Boolean>? = null
    val isReady: Boolean
        get() = readyLazy!!.value

    /**
     * Reading this before the first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var currentEvent: E
    var isLoading = false

    var isEventHandled = false
}
