/*
 * Backs a delegated activity property whose value is cleared when the activity reaches onDestroy.
 * The constructor registers that observer, setValue stores the value, getValue returns it or
 * throws, and clearValue is the shared path that resets it.
 */
package cyletra.codebase.ext

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoClearedValueAct<T : Any>(
    private val activity: FragmentActivity
) : ReadWriteProperty<FragmentActivity, T> {
    private var value: T? = null

    init {
        // Clear the held value when the activity is destroyed.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                clearValue(this@AutoClearedValueAct, null)
            }
        })
    }

    /**
     * Throws both before the first set and after destroy, because in both cases the value is null.
     */
    override fun getValue(thisRef: FragmentActivity, property: KProperty<*>): T {
        return value
            ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun setValue(thisRef: FragmentActivity, property: KProperty<*>, value: T) {
        this.value = value
    }

    companion object {
        /**
         * Outside code can also call this to replace or clear the value; passing null makes later
         * reads throw.
         */
        @JvmStatic
        fun <T : Any> clearValue(act: AutoClearedValueAct<T>, value: T?) {
            act.value = value
        }
    }
}
