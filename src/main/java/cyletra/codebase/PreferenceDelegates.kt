package cyletra.codebase

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Each get and set resolves the key afresh. Reading a key that was stored with another type throws
 * ClassCastException.
 */
fun SharedPreferences.booleanPreference(
    defaultValue: Boolean,
    key: (KProperty<*>) -> String
): ReadWriteProperty<Any, Boolean> {
    return object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            return getBoolean(key(property), defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            // apply() updates memory at once and writes to disk in the background, reporting no
            // failure.
            edit().putBoolean(key(property), value).apply()
        }
    }
}

fun SharedPreferences.intPreference(
    defaultValue: Int = 0,
    key: (KProperty<*>) -> String = { it.name }
): ReadWriteProperty<Any, Int> {
    return object : ReadWriteProperty<Any, Int> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Int {
            return getInt(key(property), defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            edit().putInt(key(property), value).apply()
        }
    }
}

fun SharedPreferences.longPreference(
    defaultValue: Long = 0L,
    key: (KProperty<*>) -> String = { it.name }
): ReadWriteProperty<Any, Long> {
    return object : ReadWriteProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return getLong(key(property), defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            edit().putLong(key(property), value).apply()
        }
    }
}

fun SharedPreferences.stringPreference(
    defaultValue: String,
    key: (KProperty<*>) -> String
): ReadWriteProperty<Any, String> {
    return object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            // getString is declared nullable, so falling back to the default keeps the property
            // non-null.
            return getString(key(property), defaultValue) ?: defaultValue
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            edit().putString(key(property), value).apply()
        }
    }
}
