package resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.y0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.g0_2

/**
 * Supplies extra functions, constructors, type aliases and classifier names that a class scope
 * takes in alongside its own members.
 */
interface ScopeContributor {
    /**
     * Answers every query with an empty list, so a scope using it gains no members.
     */
    object EmptyContributor : ScopeContributor {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<y0_2> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2> {
            return emptyList()
        }

        override fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<g0_2> {
            return emptyList()
        }

        override fun getClassifierNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }
    }

    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<y0_2>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2>

    fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<g0_2>

    fun getClassifierNames(classDescriptor: ClassDescriptor): Collection<Name>
}
