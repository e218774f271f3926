/*
 * Row holder that turns a tap anywhere on its item view into an onToggle call with its current
 * adapter position, ignoring taps while it has no position.
 */
package expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ParentViewHolder(
    mView: View,
    private val expandCollapseListener: ExpandCollapseListener
) : BaseViewHolder(mView) {
    init {
        itemView.setOnClickListener { view -> onItemClick(this, view) }
    }

    private fun onItemClick(holder: ParentViewHolder, view: View) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        holder.expandCollapseListener.onToggle(holder.adapterPosition)
    }
}
