/*
 * Shows a map of parents to child lists in a RecyclerView as one flat list in which only parents
 * appear at first. Clicks on parent rows reach onExpandCollapseClick, which inserts or removes
 * that parent's children right after it and notifies the adapter. Subclasses create holders and
 * bind rows, and parent holders must be ParentViewHolder, because binding picks the parent branch
 * by holder class.
 */
package com.zoho.mail.jambav.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.mail.streams.Debug

abstract class ExpandableRecyclerViewAdapter<P, C>(data: Map<P, List<C>> = mutableMapOf()) : RecyclerView.Adapter<RecyclerViewHolder>(), ExpandCollapseListener {

    private val origData: Map<P, List<C>>

    /**
     * Keys wrap parents and values wrap their children; wrappers are data classes, so lookups
     * compare parent, child and isExpanded.
     */
    private var dataset: Map<ParentChildWrapper<P, C>, List<ParentChildWrapper<P, C>>>

    /**
     * Rows on screen: every parent in map order, each expanded parent followed by its children.
     */
    private var flattenList: MutableList<ParentChildWrapper<P, C>>

    init {
        origData = data
        dataset = data.mapKeys {
            ParentChildWrapper<P, C>(parent = it.key)
        }.mapValues { map ->
            map.value.map { ParentChildWrapper<P, C>(child = it) }
        }
        flattenList = dataset.keys.toMutableList()
    }

    override fun getItemCount() = flattenList.size

    companion object {
        const val PARENT = 0
        const val CHILD = 1
    }

    /**
     * Reads origData again, the same map object given to the constructor, so parents show
     * collapsed and changes to that map are picked up; RecyclerView is not notified here.
     */
    fun notifyGroupItemsChanged() {
        dataset = origData.mapKeys {
            ParentChildWrapper<P, C>(parent = it.key)
        }.mapValues { map ->
            map.value.map { ParentChildWrapper<P, C>(child = it) }
        }
        flattenList = dataset.keys.toMutableList()
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val wrapper = flattenList[position]
        if (holder is ParentViewHolder) {
            onBindParentViewHolder(holder, wrapper.parent!!, position)
        } else {
            // A child row bound by a holder other than ParentViewHolder; a parent row reaching
            // this branch would make getParentForChild throw.
            onBindChildViewHolder(holder, getParentForChild(wrapper).parent!!, wrapper.child!!)
        }

    }

    /**
     * Children compare by value, so a child equal to one under an earlier parent resolves to that
     * earlier parent.
     */
    private fun getParentForChild(child: ParentChildWrapper<P, C>) = dataset.entries.firstOrNull { it.value.contains(child) }?.key
        ?: throw IllegalArgumentException("Child $child is not in dataset $dataset")

    fun getParentByPosition(position: Int): String {
        return flattenList[position].parent!!.toString()
    }

    override fun getItemViewType(position: Int): Int {
        return if (!flattenList[position].isParent()) CHILD else PARENT
    }

    abstract fun onBindParentViewHolder(holder: RecyclerViewHolder, parent: P, position: Int)

    abstract fun onBindChildViewHolder(holder: RecyclerViewHolder, parent: P, child: C)

    protected fun isExpanded(parent: P): Boolean {
        return flattenList.firstOrNull { it.isParent() && it.parent == parent }?.isExpanded
            ?: throw IllegalStateException("Parent $parent is not in adapter anymore")
    }

    protected fun notifyParentChanged(parent: P, payload: Any) {
        val index = flattenList.indexOfFirst { it.isParent() && it.parent == parent }
        if (index != -1) {
            notifyItemChanged(index, payload)
        }
    }

    override fun onExpandCollapseClick(flatPosition: Int) {

        Debug.print("Size of list ==> ${flattenList.size}")
        Debug.print("Position ==> $flatPosition")
        val element = flattenList[flatPosition]
        if (!element.isParent()) {
            return
        }

        // isExpanded is part of the wrapper's equality and hash, so it is cleared before collapse
        // and set only after expand, and both find the key in dataset while it is false, as when
        // stored.
        if (element.isExpanded) {
            element.isExpanded = false
            collapse(flatPosition)
        } else {
            expand(flatPosition)
            element.isExpanded = true
        }
    }

    private fun collapse(flatPosition: Int) {
        val parent = flattenList[flatPosition]
        val child = dataset[parent]!!
        // The children sit right after the parent, so exactly that range of rows is
        // removed.
        flattenList.subList(flatPosition + 1, flatPosition + 1 + child.size).clear()
        // For example, a parent at row 2 with three children drops rows 3 to 5; the payload
        // carries the parent's new state.
        notifyItemChanged(flatPosition, false)
        notifyItemRangeRemoved(flatPosition + 1, child.size)
        notifyDataSetChanged()
        onCollapsed(parent.parent!!)
    }

    private fun expand(flatPosition: Int) {
        val parent = flattenList[flatPosition]
        val child = dataset[parent]!!
        // For example, a parent at row 2 with three children fills rows 3 to 5 and pushes later
        // rows down by three.
        flattenList.addAll(flatPosition + 1, child)
        notifyItemChanged(flatPosition, true)
        notifyItemRangeInserted(flatPosition + 1, child.size)
        notifyDataSetChanged()
        onExpanded(parent.parent!!)
    }

    fun isParent(adapterPosition: Int): Boolean = flattenList[adapterPosition].isParent()

    fun isExpanded(adapterPosition: Int): Boolean = flattenList[adapterPosition].isExpanded

    protected open fun onCollapsed(parent: P) {

    }

    protected open fun onExpanded(parent: P) {

    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder
}
