package com.zoho.mail.jambav.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Parent-row holder whose click reports its current adapter position to the listener, ignoring
 * clicks while the holder has no position.
 */
open class ParentViewHolder(mView: View, private val expandCollapseListener: ExpandCollapseListener) : RecyclerViewHolder(mView) {

    init {
        itemView.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

            expandCollapseListener.onExpandCollapseClick(adapterPosition)
        }
    }
}
