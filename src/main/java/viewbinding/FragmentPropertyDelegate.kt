/*
 * Read-only Fragment property: the first read runs initializer with the fragment and caches the
 * result, and every later read returns that cached value.
 */
package viewbinding

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentPropertyDelegate<T : Any>(private val initializer: (Fragment) -> T) :
    ReadOnlyProperty<Fragment, T> {
    private var mValue: T? = null


    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // The cache is kept in the delegate, so later reads return the first value even when
        // thisRef is a different fragment.
        if (mValue == null) {
            mValue = initializer(thisRef)
        }
        return mValue!!
    }
}
