/*
 * Common RecyclerView holder type the expandable adapter binds; ParentViewHolder extends it.
 */
package expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(mView: View) :
    RecyclerView.ViewHolder(mView)
