/*
 * Creates an AutoClearedValueAct bound to this FragmentActivity for type T.
 */
package viewbinding

import androidx.fragment.app.FragmentActivity
import cyletra.codebase.ext.AutoClearedValueAct

fun <T : Any> FragmentActivity.autoClearedValue(): AutoClearedValueAct<T> {
    return AutoClearedValueAct(this)
}
