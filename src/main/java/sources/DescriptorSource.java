/*
 * Combines Descriptor and DeclarationSource, and adds access to a ClassifierDescriptor.
 */
package sources;

import model.ClassifierDescriptor;
import model.Descriptor;
import declarations.DeclarationSource;

public interface DescriptorSource extends Descriptor, DeclarationSource {
    ClassifierDescriptor getDescriptor();
}
