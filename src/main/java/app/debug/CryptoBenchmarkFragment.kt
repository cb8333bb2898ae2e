/*
 * Debug screen that runs a benchmark on a button press and shows its report. onCreateView checks
 * that each required view exists and builds the binding, and onViewCreated fetches the core and
 * sets up the toolbar. onResume wires button clicks into a chain. The button is disabled and
 * progress shown on the main thread, then the mapping step runs on the io thread, and the report
 * is shown and the button re-enabled back on the main thread. onStop disposes that chain and saves
 * the typed blob size, which onResume puts back into the field.
 */
package app.debug

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.ActionDispatcher as FragmentMapper
import app.errors.ErrorConsumers
import app.ui.ScreenClickRouter
import app.ui.StatefulFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import com.google.android.material.textfield.TextInputLayout
import java.util.Objects
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ui.binding.CryptoBenchmarkBinding

/**
 * Фрагмент для benchmarking CryptoService API
 */
class CryptoBenchmarkFragment : StatefulFragment() {
    /**
     * Saved fragment state with default 1400; onResume copies it into the text field and onStop
     * writes back any number typed there.
     */
    var blobSize: Int by stateProperty(1400)
    /** A second handle on the same saved value (same key, same default), for the Java benchmark callbacks. */
    @JvmField val blobSizeDelegate = stateProperty(1400)
    lateinit var binding: CryptoBenchmarkBinding
    /**
     * The live click subscription; while it exists and is not disposed, onResume leaves the screen
     * as it is.
     */
    private var benchmarkDisposable: LambdaObserver<*>? = null
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var core: NativeCore

    /**
     * Each lookup throws a NullPointerException naming the missing resource; field_container and
     * scrollView2 are only checked for presence and are not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.debug_cryptoservice_benchmark, container, false)
        val benchmarkButton = view.findViewById<Button>(R.id.benchmarkButton)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.benchmarkButton))
        val editTextBlobSize = view.findViewById<EditText>(R.id.editTextBlobSize)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.editTextBlobSize))
        view.findViewById<TextInputLayout>(R.id.field_container)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.field_container))
        // Assumes the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException.
        val root = view as ConstraintLayout
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
        view.findViewById<ScrollView>(R.id.scrollView2)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.scrollView2))
        val textView = view.findViewById<TextView>(R.id.text_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text_view))
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        binding = CryptoBenchmarkBinding(
                root,
                benchmarkButton,
                editTextBlobSize,
                progressBar,
                textView,
                toolbar,
        )
        return root
    }

    override fun onStart() {
        super.onStart()
        CaltaLioClientApp.getComponent(requireContext()).trackScreen(this, CryptoBenchmarkFragment::class.java.simpleName)
    }

    override fun onStop() {
        // Disposing the observer stops delivery, so a report that finishes after the screen stops
        // is not shown.
        benchmarkDisposable?.let { it.dispose() }
        benchmarkDisposable = null
        // keep the previous size when the field holds no number
        binding.editTextBlobSize.text.toString().toIntOrNull()?.let { blobSize = it }
        super.onStop()
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // onStop always clears the field, so this returns only when onResume runs again without an
        // onStop in between, such as after a pause alone; it avoids a second subscription and
        // keeps the typed text.
        if (benchmarkDisposable?.isDisposed == false) return

        // Refilled from blobSize, which the last onStop updated, when no live subscription remains.
        binding.editTextBlobSize.setText(blobSize.toString())

        // Keeps the start step below on the main thread, since it touches views.
        val clicks = binding.benchmarkButton.clicks()
                .observeOn(AndroidSchedulers.mainThread())
        // Start step: the button is disabled and the progress shown until the result arrives.
        val started = clicks.doOnNext {
                    binding.benchmarkButton.isEnabled = false
                    binding.progressBar.visibility = View.VISIBLE
                    binding.textView.text = ""
                }
                .observeOn(Schedulers.io())
        // The mapping step, built from this fragment and 20, runs on the io thread because of the
        // observeOn above.
        val results = started.map(FragmentMapper(this, 20))
                .observeOn(AndroidSchedulers.mainThread())
        // Added with doOnNext ahead of the subscriber, so progress is hidden and the button
        // re-enabled just before each report is shown.
        val onResult = Consumer<Any> {
            binding.progressBar.visibility = View.GONE
            binding.benchmarkButton.isEnabled = true
        }
        // Errors go to ErrorConsumers.DEFAULT and end the subscription; the observer then counts
        // as disposed, so the next onResume subscribes again.
        val observer = LambdaObserver<Any>({ report -> binding.textView.text = report.toString() }, ErrorConsumers.DEFAULT,
                Functions.EMPTY_ACTION, Functions.emptyConsumer())
        // This block follows Observable.subscribe's contract: a NullPointerException passes
        // through unchanged, fatal errors are rethrown by throwIfFatal, and other failures are
        // reported to RxJavaPlugins and rethrown wrapped in a NullPointerException.
        Objects.requireNonNull(observer, "observer is null")
        try {
            results.doOnNext(onResult).subscribe(observer)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            npe.initCause(e)
            throw npe
        }
        // Stored only after subscribe succeeded, so a failed subscribe leaves no handle for
        // onStop.
        benchmarkDisposable = observer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires the injector to be an AppMembersInjector; anything else throws
        // ClassCastException.
        core = (AppInjectorHolder.getInjector() as app.di3.AppMembersInjector).appComponent.getCoreSettings()

        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        // Navigation clicks go to a ScreenClickRouter built from this fragment and 5.
        binding.toolbar.setNavigationOnClickListener(ScreenClickRouter(this, 5))
    }

    companion object {
        @JvmField val log = LoggerFactory.getLogger(CryptoBenchmarkFragment::class.java)
        /** blobSize's property, the key blobSizeDelegate reads and writes. */
        @JvmField val blobSizeProperties: Array<kotlin.reflect.KProperty<*>> = arrayOf(CryptoBenchmarkFragment::blobSize)

        /** Opens the benchmark page in the activity's container, on the back stack. */
        @JvmStatic
        fun show(activity: AppCompatActivity) {
            // replace plus addToBackStack lets Back return to the fragment that was in the
            // container before.
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, CryptoBenchmarkFragment())
                .addToBackStack(null)
                .commit()
        }
    }
}
