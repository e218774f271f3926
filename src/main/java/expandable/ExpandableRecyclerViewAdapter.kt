/*
 * Flattens a parent-to-children map into a RecyclerView list in which each parent row can show or
 * hide its children directly beneath it. The source map is wrapped once into ParentChildWrapper
 * keys and child lists; visibleItems starts as the parents only, and a toggle inserts or removes
 * that parent's child wrappers right after it and notifies RecyclerView. Row type 0 is a parent, 1
 * a child; a child row gets its owner by looking back for the nearest parent above it. Parent
 * holders must be ParentViewHolder instances, since binding picks the parent path by that type.
 */
package expandable

import androidx.recyclerview.widget.RecyclerView

abstract class ExpandableRecyclerViewAdapter<P, C>(
    data: Map<P, List<C>> = linkedMapOf()
) : RecyclerView.Adapter<BaseViewHolder>(), ExpandCollapseListener {

    private val originalData: Map<P, List<C>> = data

    private var childrenByParent: Map<ParentChildWrapper<P, C>, List<ParentChildWrapper<P, C>>> =
        originalData.mapKeys {
            ParentChildWrapper<P, C>(it.key, isExpanded = false)
        }.mapValues {
            it.value.map { child ->
                ParentChildWrapper<P, C>(child = child)
            }
        }

    private var visibleItems: MutableList<ParentChildWrapper<P, C>> =
        childrenByParent.keys.toMutableList()

    private fun collapseParent(i: Int) {
        val parentWrapper = visibleItems[i]
        val children = childrenByParent[parentWrapper]!!
        // Children sit in the slots right after their parent, e.g. a parent at 2 with 3 children
        // removes rows 3 to 5.
        visibleItems.subList(i.inc(), i.inc() + children.size).clear()
        notifyItemChanged(i, false)
        notifyItemRangeRemoved(i.inc(), children.size)
        notifyDataSetChanged()
        onParentCollapsed(parentWrapper.parent!!)
    }

    protected open fun onParentCollapsed(parent: P) {}

    private fun expandParent(i: Int) {
        val parentWrapper = visibleItems[i]
        val children = childrenByParent[parentWrapper]!!
        visibleItems.addAll(i.inc(), children)
        notifyItemChanged(i, true)
        notifyItemRangeInserted(i.inc(), children.size)
        notifyDataSetChanged()
        onParentExpanded(parentWrapper.parent!!)
    }

    protected open fun onParentExpanded(parent: P) {}

    private fun findParentWrapper(position: Int): ParentChildWrapper<P, C> {
        // Row 0 is always a parent, so a child position always finds one; e.g. a child at 4 under
        // a parent at 1 returns row 1.
        return visibleItems.subList(0, position).last { it.isParent }
    }

    override fun onToggle(position: Int) {
        val wrapper = visibleItems[position]
        if (wrapper.isParent.not()) return

        // Keys are hashed with isExpanded false and equality includes the flag, so the flag is
        // cleared before collapsing and set only after expanding, keeping each map lookup on a
        // false flag.
        if (wrapper.isExpanded) {
            wrapper.isExpanded = false
            collapseParent(position)
        } else {
            expandParent(position)
            wrapper.isExpanded = true
        }
    }

    override fun getItemCount() = visibleItems.size

    override fun getItemViewType(position: Int) =
        if (visibleItems[position].isParent) 0 else 1

    fun parentTitleAt(i: Int): String {
        val wrapper = visibleItems[i]
        // Throws if row i holds a child, since only parent wrappers have a non-null parent.
        return wrapper.parent!!.toString()
    }

    fun isExpandedAt(position: Int) = visibleItems[position].isExpanded

    fun isParentAt(position: Int) = visibleItems[position].isParent

    /**
     * Resets to the construction-time data with every parent collapsed and no children shown; no
     * notify call is made here.
     */
    fun rebuildItems() {
        childrenByParent = originalData.mapKeys {
            ParentChildWrapper<P, C>(it.key, isExpanded = false)
        }.mapValues {
            it.value.map { child -> ParentChildWrapper<P, C>(child = child) }
        }
        visibleItems = childrenByParent.keys.toMutableList()
    }

    abstract fun onBindChildViewHolder(holder: BaseViewHolder, parent: P, child: C)
    abstract fun onBindParentViewHolder(holder: BaseViewHolder, parent: P, position: Int)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val currentObject = visibleItems[position]
        if (holder is ParentViewHolder) {
            onBindParentViewHolder(holder, currentObject.parent!!, position)
        } else {
            // A child row belongs to the nearest parent row above it.
            val parentWrapper = findParentWrapper(position)
            onBindChildViewHolder(
                holder,
                parentWrapper.parent!!,
                currentObject.child!!
            )
        }
    }

    companion object
}
