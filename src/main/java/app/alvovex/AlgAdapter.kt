/*
 * Renders AlgListItem rows as plain TextViews built in code, with no layout file. getItemViewType
 * picks SERVICE or PORT by the item's class, onCreateViewHolder styles the view for that type, and
 * onBindViewHolder sets its text.
 */
package app.alvovex

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the ALG list: a bold header per service, then one "transport port" row per port or range.
 */
class AlgAdapter(private val items: List<AlgListItem>) : RecyclerView.Adapter<AlgAdapter.RowHolder>() {

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemViewType(position: Int): Int = if (items[position] is AlgServiceItem) SERVICE else PORT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = TextView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val density = parent.resources.displayMetrics.density
        // Padding is given in dp and converted to pixels. At density 2.0 a service row gets 32 px
        // and a port row 64 px, so ports sit indented under their header; the same value pads both
        // ends.
        val start = ((if (viewType == SERVICE) 16 else 32) * density).toInt()
        val vertical = (8 * density).toInt()
        view.setPadding(start, vertical, start, vertical)
        if (viewType == SERVICE) {
            view.setTypeface(view.typeface, Typeface.BOLD)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // The when needs no else branch because AlgListItem is sealed.
        holder.text.text = when (val item = items[position]) {
            is AlgServiceItem -> item.service
            is AlgPortItem -> "${item.transport ?: ""} ${item.portRange}".trim()
        }
    }

    override fun getItemCount(): Int = items.size

    private companion object {
        const val SERVICE = 0
        const val PORT = 1
    }
}
