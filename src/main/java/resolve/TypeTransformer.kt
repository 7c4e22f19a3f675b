package resolve

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.o0_2

/**
 * Lets callers replace the type computed for a class id.
 */
interface TypeTransformer {
    /**
     * Returns the computed type unchanged, whatever the class id.
     */
    object IdentityTypeTransformer : TypeTransformer {
        override fun transformType(classId: ClassId, computedType: o0_2): o0_2 {
            return computedType
        }
    }

    fun transformType(classId: ClassId, computedType: o0_2): o0_2
}
