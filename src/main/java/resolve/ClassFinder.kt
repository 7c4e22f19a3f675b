/*
 * Looks up class descriptors by ClassId or by package, and tells whether a package holds a member
 * with a given name.
 */
package resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.name.FqName

interface ClassFinder {
    fun findClass(classId: ClassId): ClassDescriptor?

    fun findClassesIn(packageFqName: FqName): Collection<ClassDescriptor>

    fun hasMember(packageFqName: FqName, name: Name): Boolean
}
