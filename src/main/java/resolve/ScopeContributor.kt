/*
 * Supplies extra members for a class: functions with a given name, constructors, type-alias types
 * and classifier names, each looked up from a ClassDescriptor. EmptyContributor adds nothing for
 * any class.
 */
package resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ScopeContributor {
    /**
     * Every method returns emptyList() and ignores its arguments, so it fits wherever a class gets
     * no extra members.
     */
    object EmptyContributor : ScopeContributor {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> {
            return emptyList()
        }

        override fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<KotlinType> {
            return emptyList()
        }

        override fun getClassifierNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }
    }

    /**
     * Only this lookup is narrowed by name; the other three return everything for the class.
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>

    fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<KotlinType>

    fun getClassifierNames(classDescriptor: ClassDescriptor): Collection<Name>
}
