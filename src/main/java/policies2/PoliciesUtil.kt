package policies2

import android.content.Context
import android.os.Build
import app.apk.KnoxLicenseManager
import app.apk.MdmPrefs
import app.apk.PoliciesManager
import com.meldator.policies.storage.PoliciesDatabase
import policy.command.PolicyCommandHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.state.VpnStatus
import util.updateValue

/**
 * Decides whether device policies can run here and starts them. isSupportedDevice accepts only
 * Samsung devices on Android 10 or newer whose model is absent from a fixed exclusion list. Both
 * init and isEnabled return early when that check fails. init prepares the policy components.
 * isEnabled also requires a ready default VPN state, Knox support and granted Knox permissions.
 */
object PoliciesUtil {

    @JvmStatic
    public fun isSupportedDevice(): Boolean {
        // The brand is compared exactly, so the same brand reported in different casing is
        // rejected.
        if (Build.BRAND != "samsung") return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false

        // Models on which the policies are not supported.
        when (Build.MODEL ?: return true) {
            "SM-T285", "SM-T290", "SM-T295", "SM-T297",
            "SM-A013F", "SM-A013G", "SM-A013M",
            "SM-A015A", "SM-A015F", "SM-A015G", "SM-A015M", "SM-A015U", "SM-A015V",
            "SM-A022F", "SM-A022G", "SM-A022M",
            "SM-A025A", "SM-A025F", "SM-A025G", "SM-A025M", "SM-A025U", "SM-A025V",
            "SM-A032F", "SM-A032M",
            "SM-A035F", "SM-A035G", "SM-A035M",
            "SM-A037F", "SM-A037G", "SM-A037M", "SM-A037U", "SM-A037W",
            "SM-A107F", "SM-A107M",
            "SM-A115A", "SM-A115F", "SM-A115M", "SM-A115U", "SM-A115W",
            "SM-A2070",
            "SM-A207F", "SM-A207M",
            "SM-A215U", "SM-A215W",
            "SM-A226B", "SM-A226L",
            "SM-A260F", "SM-A260G",
            "SM-E025F",
            "SM-E426B", "SM-E426S",
            "SM-E5260",
            "SM-F415F",
            "SM-G6200",
            "SM-J106F", "SM-J250N", "SM-J260F", "SM-J260G", "SM-J260M", "SM-J260Y", "SM-J320F", "SM-J410F", "SM-J410G",
            "SM-M013F",
            "SM-M015F", "SM-M015G",
            "SM-M017F",
            "SM-M022F", "SM-M022G", "SM-M022M",
            "SM-M025F",
            "SM-M105F", "SM-M105G", "SM-M105M", "SM-M105Y",
            "SM-M115F", "SM-M115M",
            "SM-M205F", "SM-M205G", "SM-M205M", "SM-M205N",
            "SM-M215F", "SM-M215G",
            "SM-M305F", "SM-M305M",
            "SM-M3070",
            "SM-M307F",
            "SM-M315F",
            "SM-M405F",
            "SM-T295C", "SM-T295N",
            "SM-A015AZ", "SM-A015T1", "SM-A015U1",
            "SM-A025AZ", "SM-A025U1",
            "SM-A037U1",
            "SM-A115AP", "SM-A115AZ", "SM-A115U1",
            "SM-A215U1",
            "SM-A226BR",
            "SM-G550FY",
            "SM-J260FU", "SM-J260GU", "SM-J260MU",
            "SM-M205FN", "SM-M307FN",
            "SM-S111DL", "SM-S115DL", "SM-S124DL", "SM-S134DL", "SM-S215DL",
            -> return false
        }

        // This is reached for any model outside the list, matched by exact string equality, and a
        // null Build.MODEL also returns true through the elvis above.
        return true
    }

    @JvmStatic
    public fun init(context: Context) {
        // On an unsupported device nothing is initialised, not even the preference write below.
        if (!isSupportedDevice()) return

        //Выключить отладку
        val mdmPrefs = MdmPrefs.getInstance(context)
        // This write happens on every init, so a DebugMode set earlier is reset each time.
        mdmPrefs.prefs.updateValue("DebugMode", false)

        // init returns without waiting for the database, and the coroutine is not tied to any
        // lifecycle, so callers cannot assume the database is open when init returns.
        GlobalScope.launch {
            PoliciesDatabase.getInstance(context)
        }

        PolicyCommandHandler.getInstance().authorizationController.start()
        // The returned instance is not used here, and the call only makes sure the license manager
        // is obtained with this context.
        KnoxLicenseManager.getInstance(context)
    }

    @JvmStatic
    public fun isEnabled(context: Context): Boolean {
        if (!isSupportedDevice()) {
            return false;
        }
        // Comparing with true makes a null defaultReady count as not ready, so a null or false
        // value makes isEnabled return false.
        if(VpnStatus.defaultReady != true) {
            return false;
        }
        if(!PoliciesManager.isKnoxSupported()) {
            return false
        }
        // The Knox permission check runs last, only after every earlier condition has passed.
        return KnoxLicenseManager.getInstance(context).checkKnoxPermissions()
    }
}
