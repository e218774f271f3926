/*
 * Adds divider-high gaps above and below collapsed parent rows and paints light-gray bars between
 * laid-out rows. getItemOffsets asks the adapter, by adapter position, whether a row is a parent
 * and whether it is expanded; onDraw fills a dividerHeight-tall rectangle under every visible
 * child except the last, spanning the list between its start and end padding. The list's adapter
 * must be an ExpandableRecyclerViewAdapter, or the casts throw.
 */
package expandable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.files.MailUtils
import com.zoho.mail.streams.StreamsApplication

class ExpandableDividerDecoration : RecyclerView.ItemDecoration() {
    /**
     * Computed once when the decoration is built and reused as both the gap size and the bar
     * height.
     */
    private val dividerHeight = MailUtils.dpToPx(StreamsApplication.getInstance(), 1f)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound report NO_POSITION, and asking the adapter with -1
        // would index out of range.
        if (position == RecyclerView.NO_POSITION) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        val isParent = (parent.adapter as ExpandableRecyclerViewAdapter<*, *>).isParentAt(position)
        val isExpanded = (parent.adapter as ExpandableRecyclerViewAdapter<*, *>).isExpandedAt(position)

        if (isParent && !isExpanded) {
            outRect.top = dividerHeight
            outRect.bottom = dividerHeight
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)

        val startX = parent.paddingStart.toFloat()
        val stopX = (parent.width - parent.paddingEnd).toFloat()

        // Stopping at childCount - 1 leaves no bar under the bottom row; each bar starts below the
        // child's bottom margin.
        for (i in 0 until parent.childCount - 1) {
            val currChild = parent.getChildAt(i)
            val startY = (currChild.bottom + (currChild.layoutParams as RecyclerView.LayoutParams).bottomMargin).toFloat()
            val stopY = startY + dividerHeight
            val paint = Paint().apply {
                color = Color.LTGRAY
            }
            canvas.drawRect(startX, startY, stopX, stopY, paint)
        }
    }
}
