/*
 * Lets callers replace the type computed for a class id; IdentityTypeTransformer returns
 * computedType as it is and ignores classId.
 */
package resolve

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeTransformer {
    object IdentityTypeTransformer : TypeTransformer {
        override fun transformType(classId: ClassId, computedType: SimpleType): SimpleType {
            return computedType
        }
    }

    fun transformType(classId: ClassId, computedType: SimpleType): SimpleType
}
