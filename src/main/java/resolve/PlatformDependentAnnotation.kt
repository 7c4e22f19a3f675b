package resolve

import kotlin.reflect.jvm.internal.impl.name.c_2

object PlatformDependentAnnotation {
    /**
     * Matched by ExcludeAnnotatedFilter against each function's annotations.
     */
    val ANNOTATION_ID: c_2 = c_2("kotlin.internal.PlatformDependent")
}
