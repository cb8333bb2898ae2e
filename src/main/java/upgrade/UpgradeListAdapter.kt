/*
 * Binds update packages to list rows. Each row shows the product name with dashes turned into
 * spaces, followed by the offered version. Tapping a row passes its package to the listener. A
 * second line with the installed version appears only when that version parsed and the package is
 * satisfied for the app instance, and is hidden otherwise. All rows use a single view type
 * inflated from upgrade_list_item.
 */
package upgrade

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.update.UpdatePackage
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class UpgradeListAdapter(
    upgradeVersionFileList: List<UpdatePackage>,
    @JvmField val listener: UpgradeItemListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: List<UpdatePackage> = upgradeVersionFileList

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder creates only UpgradeViewHolder.
        val typedViewHolder = viewHolder as UpgradeViewHolder

        val item: UpdatePackage = items[position]
        typedViewHolder.itemView.setOnClickListener { listener.onItemClick(item) }
        // For name "net-client" and version 4.2, the row reads "net client  4.2", with two spaces
        // before the version.
        val productName = item.productName.replace("-", " ")
        val sb = buildString {
            append(productName)
            append("  ")
            append(item.productVersion)
        }


        typedViewHolder.newVersionView.text = sb

        val packageVersion = item.installedVersion
        val isSatisfied: Boolean = item.isSatisfied(CaltaLioClientApp.instance)
        // Both branches set visibility, because a recycled holder keeps the visibility left by its
        // previous row.
        if (packageVersion.parsed && isSatisfied) {

            typedViewHolder.curVersionView.text = buildString {
                append(
                    typedViewHolder.itemView.context
                        .getString(R.string.upgrade_soft_current_version_full)
                )
                append(" ")
                append(packageVersion)
            }
            typedViewHolder.curVersionView.visibility = View.VISIBLE

        } else {
            typedViewHolder.curVersionView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UpgradeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.upgrade_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class UpgradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A missing id makes the !! throw when the holder is created, not later during binding.
         */
        var newVersionView: TextView = itemView.findViewById(R.id.new_version_view)!!
        var curVersionView: TextView = itemView.findViewById(R.id.cur_version_view)!!
    }

    interface UpgradeItemListener {

        fun onItemClick(list: UpdatePackage?)
    }
}
