package com.zoho.mail.jambav.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common holder type for parent and child rows in the adapter.
 */
open class RecyclerViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {

}
