/*
 * Holds either a parent or a child item for the flattened list, plus a mutable expanded flag that
 * only parents use. A wrapper counts as a parent whenever its parent value is non-null.
 */
package expandable

class ParentChildWrapper<P, C>(
    val parent: P? = null,
    val child: C? = null,
    var isExpanded: Boolean = false
) {
    val isParent: Boolean
        get() = parent != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParentChildWrapper<*, *>) return false
        if (parent != other.parent) return false
        if (child != other.child) return false
        // The flag is part of equality and the hash, so flipping it changes whether a wrapper
        // matches a map key stored earlier.
        return isExpanded == other.isExpanded
    }

    override fun hashCode(): Int {
        var result = parent?.hashCode() ?: 0
        result = 31 * result + (child?.hashCode() ?: 0)
        result = 31 * result + (if (isExpanded) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ParentChildWrapper(parent=$parent, child=$child, isExpanded=$isExpanded)"
    }
}
