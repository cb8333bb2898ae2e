/*
 * Runs iplirdiag commands through NativeCore and shows their combined output as the screen title
 * text. Launcher.show stores the command strings in the fragment's arguments and puts the fragment
 * into R.id.container on the back stack. onBindViews then reads core and those strings.
 * screenTitle runs each command in order and joins a timestamp with every command line and its
 * output.
 */
package app.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.di3.AppMembersInjector
import app.di3.AppInjectorHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class IplirDiagFragment : ToolbarFragment() {
    companion object {
        @JvmField
        val launcher = Launcher()

        @JvmField
        val log: Logger = LoggerFactory.getLogger(IplirDiagFragment::class.java)

        /**
         * Lets Java callers use IplirDiagFragment.show directly; it delegates to the one shared
         * launcher.
         */
        @JvmStatic
        fun show(activity: AppCompatActivity, vararg arguments: String) = launcher.show(activity, *arguments)
    }

    class Launcher {
        fun show(activity: AppCompatActivity, vararg arguments: String) {
            val bundle = Bundle()
            // Each string is one whole command line; screenTitle splits it into separate arguments
            // only when the command runs.
            bundle.putCharSequenceArray("iplirdiagArguments", arguments)
            val fragment: Fragment = IplirDiagFragment()
            fragment.arguments = bundle
            val transaction = activity.supportFragmentManager.beginTransaction()
            // Replaces whatever fragment is in R.id.container, and addToBackStack lets Back
            // restore the previous one.
            transaction.replace(R.id.container, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    lateinit var core: NativeCore
    lateinit var args: Array<CharSequence>

    override fun onBindViews() {
        val injectedCore = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.getCoreSettings()
        Objects.requireNonNull(injectedCore, "Cannot return null from a non-@Nullable component method")
        core = injectedCore
        // When no arguments were supplied, args becomes empty and screenTitle shows only the
        // timestamp.
        args = arguments?.getCharSequenceArray("iplirdiagArguments") ?: arrayOf()
    }

    /**
     * Reads core and args, so onBindViews must have run first; every read runs all commands again
     * and takes a fresh timestamp.
     */
    override val screenTitle: String get() {
        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss\n", Locale.US)
        log.trace("Run iplirdiag {}", args)
        return with(StringBuilder()) {
            append(dateFormat.format(Date()))
            for (arg in args) {
                append("\n$ iplirdiag ")
                append(arg)
                append("\n")
                // Splits on single spaces: "-a -b" becomes runIplirDiag("-a", "-b"), while two
                // spaces in a row put an empty argument between the words.
                append(core.runIplirDiag(*arg.toString().split(" ").toTypedArray()))
            }
            toString()
        }
    }

    override val titleRes: Int
        get() = R.string.debug_diagnostics_title
}
