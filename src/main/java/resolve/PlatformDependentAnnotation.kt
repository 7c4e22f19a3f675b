/*
 * Holds the fully qualified name that ExcludeAnnotatedFilter checks functions for.
 */
package resolve

import kotlin.reflect.jvm.internal.impl.name.FqName

object PlatformDependentAnnotation {
    val ANNOTATION_ID: FqName = FqName("kotlin.internal.PlatformDependent")
}
