/*
 * Base class for screens built from the AdminPasswordBinding layout with a toolbar and a refresh
 * menu. Subclasses supply titleRes and screenTitle, and they can hook onBindViews. On resume,
 * toolbar item clicks are filtered on the io thread and turned into item class names. A first
 * empty value is added, so the chain emits once at once. The mapping step then turns each value
 * into text that replaces the page text on the main thread. onStop disposes the subscription.
 */
package app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.binding.AdminPasswordBinding
import app.dispatch.ActionDispatcher
import app.dispatch.CallbackDispatcher as DispatchCallbackDispatcher
import app.dispatch2.ActionDispatcher as FragmentMapper
import com.jakewharton.rxbinding3.appcompat.itemClicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import app.ui.SwitchClickListener
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

abstract class ToolbarFragment : Fragment() {
    companion object {
        @JvmField
        val log = LoggerFactory.getLogger(ToolbarFragment::class.java)
    }

    /**
     * Set in onCreateView; onViewCreated and onResume use it.
     */
    lateinit var binding: AdminPasswordBinding
    /**
     * Set only once the options menu is created, which is after onCreateView.
     */
    lateinit var refreshItem: MenuItem
    private var disposable: LambdaObserver<*>? = null

    @get:StringRes
    abstract val titleRes: Int

    abstract val screenTitle: String

    /**
     * Final so every subclass shares this layout and the options-menu registration.
     */
    final override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        binding = AdminPasswordBinding.inflate(inflater, container)
        // Without this, onCreateOptionsMenu is never called and refreshItem stays unset.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.refresh_menu, menu)
        refreshItem = menu.findItem(R.id.action_refresh)
    }

    /**
     * Called before the toolbar is set up in [onViewCreated]
     */
    open fun onBindViews() {
    }

    override fun onStart() {
        super.onStart()
        CaltaLioClientApp.getComponent(context).trackScreen(this, javaClass.simpleName)
    }

    override fun onStop() {
        disposable?.let { it.dispose() }
        disposable = null
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Disposes any earlier subscription first, so there is never more than one at a time.
        disposable?.dispose()
        val itemClicks = binding.toolbar.itemClicks()
                .observeOn(Schedulers.io())
                .filter(DispatchCallbackDispatcher(this, 15))
        // startWith("") emits once as soon as the chain is subscribed, so the page text is filled
        // without any click; every later click becomes the class name of its MenuItem object.
        val titles = itemClicks.map { item -> item.javaClass.name }.startWith("")
        // The mapper reads screenTitle; the result replaces the page text on the main thread.
        val results = titles.map(FragmentMapper(this, 22)).observeOn(AndroidSchedulers.mainThread())
        // Errors go to an ActionDispatcher built from 16 and end the subscription.
        val observer = LambdaObserver<Any>({ text -> binding.text.text = text.toString() }, ActionDispatcher(16),
                Functions.EMPTY_ACTION, Functions.emptyConsumer())
        results.subscribe(observer)
        disposable = observer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the toolbar becomes the action bar and gets its title and navigation
        // listener.
        onBindViews()
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        binding.toolbar.setTitle(titleRes)
        binding.toolbar.setNavigationOnClickListener(SwitchClickListener(this, 5))
    }
}
