package viewbinding

import androidx.fragment.app.Fragment
import kotlin.reflect.k_2
import m7.d_2

/**
 * Runs the initializer on the first read and returns that same value on every later read.
 */
class FragmentPropertyDelegate<T : Any>(private val initializer: (Fragment) -> T) :
    d_2<Fragment, T> {
    private var mValue: T? = null


    override fun getValue(thisRef: Fragment, property: k_2<*>): T {
        if (mValue == null) {
            // Only the first fragment passed in reaches the initializer; thisRef is ignored after
            // that.
            mValue = initializer(thisRef)
        }
        return mValue!!
    }
}
