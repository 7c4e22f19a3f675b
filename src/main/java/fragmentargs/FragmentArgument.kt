/*
 * Property delegate that keeps Fragment values in its arguments Bundle, keyed by the property
 * name. argument() creates it, setValue writes the key and creates the Bundle if needed, and
 * getValue reads the key back with an unchecked cast.
 */
package fragmentargs

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Fragment property kept in the fragment's arguments under the property's name, so it survives
 * re-creation.
 */
fun <T : Any> argument(): ReadWriteProperty<Fragment, T> = FragmentArgument()

class FragmentArgument<T : Any> : ReadWriteProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireArguments throws IllegalStateException when the fragment has no arguments at all.
        return thisRef.requireArguments().get(property.name) as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putAll(bundleOf(property.name to value))
    }
}
