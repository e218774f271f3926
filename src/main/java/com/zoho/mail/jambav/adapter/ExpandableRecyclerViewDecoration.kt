package com.zoho.mail.jambav.adapter

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.files.MailUtils
import com.zoho.mail.streams.StreamsApplication
import expandable.ExpandableDividerDecoration

/**
 * Divider for a list shown by this package's [ExpandableRecyclerViewAdapter]: collapsed parent
 * rows get one dp of space above and below, and the lines between rows are drawn as
 * [ExpandableDividerDecoration] draws them for the other expandable adapter.
 */
class ExpandableRecyclerViewDecoration : RecyclerView.ItemDecoration() {

    private val lines = ExpandableDividerDecoration()

    private val dividerHeight = MailUtils.dpToPx(StreamsApplication.getInstance(), 1f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as ExpandableRecyclerViewAdapter<*, *>
        if (adapter.isParent(position) && !adapter.isExpanded(position)) {
            outRect.top = dividerHeight
            outRect.bottom = dividerHeight
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        lines.onDraw(canvas, parent, state)
    }
}
