/*
 * Declares class lookups: finding implementations for a class id, resolving a class-like id to a
 * descriptor, and checking membership.
 */
package resolution;

import java.util.Collection;

import names.ClassId;
import names.ClassLikeId;
import names.ClassName;
import descriptors.ClassDescriptor;

public interface ClassResolver {
    Collection<ClassDescriptor> findImplementations(ClassId classId);

    ClassDescriptor resolveClass(ClassLikeId classLikeId);

    boolean containsClass(ClassId classId, ClassName className);
}
