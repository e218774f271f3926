/*
 * Exposes one fixed ClassId, built from a constant name, through a static getter.
 */
package resolution;

import names.ClassId;

public final class PlatformDependencies {
    private static final ClassId platformDependentId = new ClassId("kotlin.internal.PlatformDependent");
    public static final ClassId getPlatformDependentId() {
        return platformDependentId;
    }
}
