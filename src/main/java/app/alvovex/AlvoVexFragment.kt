/*
 * Lists the ALG settings. Rows from the ALG settings content URI, sorted by Service, Transport and
 * Port, become a flat list in which a service header item comes before that service's port items.
 * Adjacent ports are then merged into ranges, and the list is shown through an AlgAdapter in a
 * vertical RecyclerView with dividers. onCreateView builds the binding by hand, and onViewCreated
 * relies on it. onResume reports the screen to the app component's tracking.
 */
package app.alvovex

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import navigation.BackNavigationFragment
import app.db.export.DbUris
import app.registration.Converters
import app.ui.SwitchClickListener
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.databinding.AlvoVexBinding
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class AlvoVexFragment : BackNavigationFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(AlvoVexFragment::class.java)
    }

    /**
     * Set in onCreateView, and read in onViewCreated, so it is only usable after a successful
     * inflate.
     */
    private lateinit var binding: AlvoVexBinding

    // Merges adjacent ports of the same transport into a single port range.
    private fun mergeRanges(list: MutableList<AlgListItem>) {
        // Walks the list once. After a merge, i is pulled back so the merged item is compared with
        // the next one, which lets one run absorb several items. Example: port items of one
        // transport with endPort() 80, 81 and 82 become one item ending at 81, then one ending at
        // 82, both starting where the first item started.
        var i = 1
        var size = list.size
        while (i < size) {
            val prev = list[i - 1]
            val curr = list[i]
            // Only two port items in a row with the same transport, whose ends differ by exactly
            // one, are merged; a service header between them stops merging.
            if (prev is AlgPortItem && curr is AlgPortItem
                && prev.transport == curr.transport
                && prev.endPort() + 1 == curr.endPort()
            ) {
                val startPort = if (prev.startPort != -1) {
                    prev.startPort
                } else {
                    (if (prev.portRange.contains("\u2012"))
                        prev.portRange.substring(0, prev.portRange.indexOf("\u2012"))
                    else
                        prev.portRange
                    ).toInt()
                }
                list[i - 1] = AlgPortItem(prev.transport!!, startPort, curr.endPort())
                list.removeAt(i)
                size--
                i--
            }
            i++
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.alg_settings, container, false)
        // Holds the ID being looked up, so the exception names whichever required view was
        // missing.
        var i = R.id.alg_settings
        val alg_settings = view.findViewById<RecyclerView>(R.id.alg_settings)
        if (alg_settings != null) {
            i = R.id.toolbar
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {
                binding = AlvoVexBinding(view as ConstraintLayout, alg_settings, toolbar)
                return view as ConstraintLayout
            }
        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
    }

    override fun onResume() {
        super.onResume()
        CaltaLioClientApp.getComponent(context).trackScreen(this, javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctx = requireContext()
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(SwitchClickListener(this, 13))
        val list = mutableListOf<AlgListItem>()
        // Sorting by Service keeps each service's rows together, so one header is emitted per
        // service, and sorting by Port puts ports in order for mergeRanges.
        val query = requireActivity().contentResolver.query(DbUris.ALG_SETTINGS_URI,
                null,
                null,
                null,
                "Service, Transport, Port")
        // A null or empty cursor leaves the list empty, and the adapter is still attached below.
        if(query == null){ logger.error("null cursor") }
        else query.use {
            if (!it.moveToFirst()) {
                logger.error("cannot move to first")
                return@use
            }
            var service = ""
            var transport: String
            var port: String
            while (!it.isAfterLast) {
                val service_l = Converters.getString(it, "Service")
                transport = Converters.getString(it, "Transport")
                port = Converters.getString(it, "Port")
                // A header item is added only when Service differs from the previous row's, ahead
                // of that row's port item.
                if (service != service_l) {
                    service = service_l
                    logger.trace("ALG service: {}", service)
                    list.add(AlgServiceItem(service))
                }
                list.add(AlgPortItem(transport, port))
                logger.trace("ALG         → {} {}", transport, port)
                it.moveToNext()
            }
            mergeRanges(list)
        }
        binding.alvoVex.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        requireActivity()
        val adapter = AlgAdapter(list)
        binding.alvoVex.adapter = adapter
        binding.alvoVex.setHasFixedSize(true)
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical layout
        // manager.
        val p = DividerItemDecoration(ctx, 1)
        val drawable: Drawable = ContextCompat.getDrawable(ctx, R.drawable.alg_list_divider)!!
        p.setDrawable(drawable)
        binding.alvoVex.addItemDecoration(p)
    }
}
