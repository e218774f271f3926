/*
 * A RelativeLayout that inflates its own child layout and is set up by bind in one of two modes.
 * In recipient mode it fills the from, to, cc and bcc rows, and tapping the title expands or
 * collapses them. In timeline mode it shows the given text, and tapping an arrow expands or
 * collapses it. bind must run before any toggle, because it stores titleString and attaches the
 * click listeners. Both toggles share the single expanded flag, which starts false, so the first
 * tap in either mode expands.
 */
package com.zoho.mail.streams.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zoho.zennonix.analytics.MoreActionsEvents
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import app.ui.AnalyticsTracker
import app.files.MailUtils

@SuppressLint("InflateParams")
class ExpandableRelativeView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * True while the recipient list or the timeline text is shown; each toggle method reads and
     * flips it.
     */
    private var expanded: Boolean = false
    /**
     * Set only by bind; toggleDetails reads it to restore the title on collapse, and reading it
     * before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var titleString: String
    init {
        // Passing this as the root attaches the inflated children to this view, which is why the
        // later findViewById calls on this view find them.
        View.inflate(context, R.layout.expandable_relative_view, this)
        expanded = false
    }

    fun bind(title: String, details: SpannableStringBuilder, expandable: Boolean, sent: Boolean){
        this.titleString = title
        val expandTitle = findViewById<AppCompatTextView>(R.id.expandable_relative_title)
        expandTitle.text = this.titleString
        if(expandable) {
            findViewById<View>(R.id.top_divider).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.expandable_relative_title).setTextColor(StreamsApplication.getInstance().resources.getColor(R.color.colorPrimary))
            val layoutParams3 = findViewById<AppCompatTextView>(R.id.expandable_relative_title_view).layoutParams as RelativeLayout.LayoutParams
            // The left margin is converted from 57dp to pixels, but the bottom margin of 60 is
            // used as raw pixels.
            layoutParams3.setMargins(MailUtils.dpToPx(StreamsApplication.getInstance(),57f),0,0,60)
            findViewById<AppCompatTextView>(R.id.expandable_relative_title_view).layoutParams = layoutParams3
            findViewById<AppCompatImageView>(R.id.expandable_relative_arrow).visibility = View.GONE
            // Recipient mode passes details as plain text, so any spans in the builder are dropped
            // here.
            bindRecipients(details.toString())
            findViewById<AppCompatTextView>(R.id.expandable_relative_title).setOnClickListener { toggleDetails(it) }
            val layoutParams2 = findViewById<View>(R.id.top_divider).layoutParams as RelativeLayout.LayoutParams
            layoutParams2.setMargins(MailUtils.dpToPx(StreamsApplication.getInstance(),5f),0,MailUtils.dpToPx(StreamsApplication.getInstance(),5f),0)
            findViewById<View>(R.id.top_divider).layoutParams = layoutParams2
            // Received items get a wider 62dp title indent that replaces the 57dp margin set
            // above. Each of the four label columns is also fixed at 46.5dp converted to pixels.
            if(!sent) {
                val layoutParams = findViewById<AppCompatTextView>(R.id.expandable_relative_title_view).layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(MailUtils.dpToPx(StreamsApplication.getInstance(),62f),0,0,60)
                findViewById<AppCompatTextView>(R.id.expandable_relative_title_view).layoutParams = layoutParams
                var linearNew = findViewById<AppCompatTextView>(R.id.fromLabel).layoutParams
                linearNew.width = MailUtils.dpToPx(StreamsApplication.getInstance(), 46.5F)
                findViewById<AppCompatTextView>(R.id.fromLabel).layoutParams = linearNew

                linearNew = findViewById<AppCompatTextView>(R.id.toLabel).layoutParams
                linearNew.width = MailUtils.dpToPx(StreamsApplication.getInstance(), 46.5F)
                findViewById<AppCompatTextView>(R.id.toLabel).layoutParams = linearNew

                linearNew = findViewById<AppCompatTextView>(R.id.ccLabel).layoutParams
                linearNew.width = MailUtils.dpToPx(StreamsApplication.getInstance(), 46.5F)
                findViewById<AppCompatTextView>(R.id.ccLabel).layoutParams = linearNew

                linearNew = findViewById<AppCompatTextView>(R.id.bccLabel).layoutParams
                linearNew.width = MailUtils.dpToPx(StreamsApplication.getInstance(), 46.5F)
                findViewById<AppCompatTextView>(R.id.bccLabel).layoutParams = linearNew
            }
        } else{
            // Timeline mode assigns the builder directly, so its spans are kept.
            findViewById<AppCompatTextView>(R.id.expandable_timeline_list).text = details
            findViewById<AppCompatImageView>(R.id.expandable_relative_arrow).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.expandable_relative_arrow).setOnClickListener { toggleTimeline(it) }
        }
    }

    // details holds the from, to, cc and bcc lines, each a comma-separated list
    fun bindRecipients(details:String) {
        // details must have at least four "\n"-separated lines, or the index lookups throw
        // IndexOutOfBoundsException. For example, "a@x,b@x\nc@x\n\nnull" gives a from of "a@x" and
        // "b@x" on two lines and a to of "c@x", while cc is empty and bcc is "null", so those two
        // rows are hidden below.
        findViewById<AppCompatTextView>(R.id.fromText).text = details.split("\n")[0].replace(",", "\n")
        findViewById<AppCompatTextView>(R.id.toText).text = details.split("\n")[1].replace(",", "\n")
        findViewById<AppCompatTextView>(R.id.ccText).text = details.split("\n")[2].replace(",", "\n")
        findViewById<AppCompatTextView>(R.id.bccText).text = details.split("\n")[3].replace(",", "\n")

        // A row is hidden when its text is empty or the literal "null"; the to row is never hidden
        // here.
        findViewById<RelativeLayout>(R.id.cclayout).visibility = if (findViewById<AppCompatTextView>(R.id.ccText).text != "null" && findViewById<AppCompatTextView>(R.id.ccText).text != "") VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.bcclayout).visibility = if (findViewById<AppCompatTextView>(R.id.bccText).text != "null" && findViewById<AppCompatTextView>(R.id.bccText).text != "") VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.fromlayout).visibility = if( findViewById<AppCompatTextView>(R.id.fromText).text != "null" && findViewById<AppCompatTextView>(R.id.fromText).text != "") VISIBLE else GONE
    }

    /**
     * Expanding replaces the title with the showLess string, and collapsing puts back the saved
     * titleString.
     */
    private fun toggleDetails(view: View) {
        if (this.expanded) {
            findViewById<RelativeLayout>(R.id.expandable_fromtocc_list).visibility = GONE
            findViewById<AppCompatTextView>(R.id.expandable_relative_title).text = this.titleString
            findViewById<View>(R.id.top_divider).visibility = GONE
            this.expanded = false
        } else {
            findViewById<RelativeLayout>(R.id.expandable_fromtocc_list).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.expandable_relative_title).text = StreamsApplication.getInstance().resources.getString(R.string.showLess)
            findViewById<View>(R.id.top_divider).visibility = VISIBLE
            this.expanded = true
        }
    }

    private fun toggleTimeline(view: View) {
        // The event is recorded on every tap, whether the tap expands or collapses.
        AnalyticsTracker.instance.trackEvent(MoreActionsEvents.timeline_used)
        if (this.expanded) {
            findViewById<AppCompatTextView>(R.id.expandable_timeline_list).visibility = GONE
            // The arrow is flipped with rotationX, 180 while expanded and 0 while collapsed, so it
            // points the opposite way in each state.
            findViewById<AppCompatImageView>(R.id.expandable_relative_arrow).rotationX = 0F
            this.expanded = false
        } else {
            findViewById<AppCompatTextView>(R.id.expandable_timeline_list).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.expandable_relative_arrow).rotationX = 180F
            this.expanded = true
        }
    }
}
