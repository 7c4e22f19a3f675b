/*
 * Decides for each function of a class whether it is kept: AcceptAllFilter keeps every function.
 */
package resolve

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface MemberFilter {
    object AcceptAllFilter : MemberFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            return true
        }
    }

    /**
     * Rejects a function only when its own annotations include kotlin.internal.PlatformDependent;
     * the class argument is not read.
     */
    object ExcludeAnnotatedFilter : MemberFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentAnnotation.ANNOTATION_ID)
        }
    }

    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean
}
