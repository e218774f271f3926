/*
 * ParentViewHolder calls this on a tap; the adapter toggles that parent row.
 */
package expandable

interface ExpandCollapseListener {
    fun onToggle(position: Int)
}
