/*
 * Runs one of three UI actions chosen by a kind number, with its two operands held as plain
 * objects and cast back inside the switch. Kind 0 reports a manual key-setup error, and kind 1
 * fills the network info panel from a network state. Any other kind launches an authentication
 * intent from the ROC activity.
 */
package install;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import binding.FragmentNetworkInfoBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import app.settings2.FeatureFlags;
import app.settings2.NetworkState;

import org.slf4j.Logger;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment;

import app.core.NetworkMonitor;
import app.ui.BundleProperty;
import app.roc.RocActivity;
import app.connection.ServiceState;

public final class UiTask implements Runnable {

    /**
     * Selects the branch in run. The first and second operands must match the types that branch
     * casts to, or run throws ClassCastException.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;

    /**
     * Arguments are taken as operand, operand, kind, with the kind last.
     */
    public UiTask(Object object, Object object2, int n) {
        this.kind = n;
        this.first = object;
        this.second = object2;
    }

    @Override
    public final void run() {
        switch (this.kind) {

            case 0: {
                // Kind 0 expects the error message first and the activity second.
                String error = (String) this.first;
                ManualKeysetupActivity _this = (ManualKeysetupActivity) this.second;
                KProperty<?>[] kPropertyArray = ManualKeysetupActivity.properties;
                // checkNotNullParameter throws at once if the activity operand is null, before
                // anything is logged.
                Intrinsics.checkNotNullParameter(_this, "this$0");
                ManualKeysetupActivity.LOGGER.error(error);
                // Duration 1 is Toast.LENGTH_LONG. The toast shows a fixed resource text, while
                // the error message itself goes only to the log.
                Toast.makeText((Context) _this, (int) R.string.vpn_setup_error_dst_not_choosen, (int) 1).show();
                _this.getStatusPrefs().setServiceState(ServiceState.UNKNOWN);
                return;
            }

            case 1: {
                NetworkState network = (NetworkMonitor) this.first;
                NetworkInfoFragment _this = (NetworkInfoFragment) this.second;
                KProperty<Object>[] kPropertyArray = NetworkInfoFragment.properties;
                Intrinsics.checkNotNullParameter(network, "$network");
                Intrinsics.checkNotNullParameter((Object) _this, "this$0");
                // Type 551 picks the Wi-Fi label and icon, 552 the network's own name with the
                // mobile icon, and 553 Ethernet. Any other value shows Offline.
                int n = network.networkType;
                String networkName = n == 551 ? "Wi-Fi" : n == 552 ? network.networkName : n == 553 ? "Ethernet" : "Offline";
                int iconRes = n == 551 ? R.drawable.ic_network_wifi : n == 552 ? R.drawable.ic_network_mobile : n == 553 ? R.drawable.ic_network_ethernet : R.drawable.ic_network_offline;
                // The binding is read again before each use and checked for null.
                // throwUninitializedPropertyAccessException always throws, so the following throw
                // null is never reached.
                FragmentNetworkInfoBinding networkInfoBinding = _this.binding;
                if (networkInfoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                networkInfoBinding.titleView.setText((CharSequence) networkName);
                networkInfoBinding = _this.binding;
                if (networkInfoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ImageView imageView = networkInfoBinding.iconView;
                // requireContext throws if the fragment is not attached, so this task must run
                // while it is.
                Context context = _this.requireContext();
                Drawable drawable = ContextCompat.getDrawable((Context) context, (int) iconRes);
                imageView.setImageDrawable(drawable);
                // Details text is filled only in debug mode; otherwise it is cleared so an earlier
                // description does not remain.
                FeatureFlags featuresPrefs = _this.featuresPrefs;
                if (featuresPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("featuresPrefs");
                    throw null;
                }
                if (featuresPrefs.isDebugModeEnabled()) {
                    networkInfoBinding = _this.binding;
                    if (networkInfoBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    networkInfoBinding.detailsView.setText(network.describe());
                } else {
                    networkInfoBinding = _this.binding;
                    if (networkInfoBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    networkInfoBinding.detailsView.setText("");
                }
                networkInfoBinding = _this.binding;
                if (networkInfoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView = networkInfoBinding.maxTrafficView;
                // The three traffic texts come from bundle-backed properties indexed in the
                // fragment's property table: 2 for maximum, 1 for incoming and 6 for outgoing.
                BundleProperty.DefaultProperty maxTrafficInfo = _this.maxTrafficInfo;
                KProperty<Object>[] properties = NetworkInfoFragment.properties;
                textView.setText((String) maxTrafficInfo.getValue(properties[2]));
                networkInfoBinding = _this.binding;
                if (networkInfoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                networkInfoBinding.inTrafficView.setText((String) _this.inTrafficInfo.getValue(properties[1]));
                networkInfoBinding = _this.binding;
                if (networkInfoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                networkInfoBinding.outTrafficView.setText((String) _this.outTrafficInfo.getValue(properties[6]));
                return;
            }

            default: {
                // Every kind other than 0 and 1 lands here, with the activity first and the intent
                // second.
                RocActivity activity = (RocActivity) this.first;
                Intent authIntent = (Intent) this.second;
                Logger logger = RocActivity.LOG3;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(authIntent, "$authIntent");
                activity.pageLauncher.launch(authIntent);
                return;
            }
        }
    }
}
