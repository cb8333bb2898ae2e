/*
 * Shows a debug screen with radio buttons for the multicast cipher and selects the one that
 * matches the stored setting. onCreateView inflates the layout and keeps its binding.
 * onViewCreated then gets AppSettings from the app component, reads the integer "multicastCipher"
 * preference, turns it into a NativeCore.MulticastCipher value and checks the matching button. The
 * change listener is attached only after that, so setting the first selection does not reach
 * CipherCheckedListener.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.google.android.material.radiobutton.MaterialRadioButton
import app.debug.CipherCheckedListener
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import solver.DebugMulticastCipherBinding

class DebugMulticastCipherFragment : Fragment() {

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: DebugMulticastCipherBinding

    lateinit var iplirPrefs: AppSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.debug_multicast_cipher, container, false)
        // The binding wraps the view that was just inflated; onViewCreated reads buttons through
        // it, so it must be set before the view is returned.
        binding = DebugMulticastCipherBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        iplirPrefs = injector.provideAppSettings()

        // A missing key reads as 0.
        val multicastCipher = iplirPrefs.prefs.getInt(
            "multicastCipher",
            0
        ).let {
            // Only a stored 1 gives MAGMA; 0, or any other number such as 2, falls through to
            // KUZNYECHIK.
            if (it == 1)
                NativeCore.MulticastCipher.MAGMA
            else
                NativeCore.MulticastCipher.KUZNYECHIK
        }

        // The when yields the radio button for the mapped cipher, and the trailing assignment
        // checks that one button.
        when (multicastCipher) {
            NativeCore.MulticastCipher.KUZNYECHIK -> binding.cipherKu as MaterialRadioButton
            NativeCore.MulticastCipher.MAGMA -> binding.cipherMa as MaterialRadioButton
        }.isChecked = true

        (binding.multicastCipherSelector as RadioGroup).setOnCheckedChangeListener(CipherCheckedListener(this))
    }
}
