/*
 * Binds the policies debug page. bind looks up its five views by id in one loop and throws as soon
 * as one is missing, then casts them into typed fields. The view passed to bind must be the root
 * LinearLayout itself.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of the policies debug page (layout debug_page_policies).
 */
public final class PoliciesBinding {
    public final LinearLayout rootView;
    public final TextView currentConfigId;
    public final TextView currentConfigScope;
    public final Button policiesAdminButton;
    public final Button installApk;
    public final Button loadConfig;

    private PoliciesBinding(LinearLayout rootView, TextView currentConfigId, TextView currentConfigScope,
                            Button policiesAdminButton, Button installApk, Button loadConfig) {
        this.rootView = rootView;
        this.currentConfigId = currentConfigId;
        this.currentConfigScope = currentConfigScope;
        this.policiesAdminButton = policiesAdminButton;
        this.installApk = installApk;
        this.loadConfig = loadConfig;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PoliciesBinding bind(View view) {
        // The order of ids fixes the indexes used below (0 config id, 1 scope, 2 admin button, 3
        // install, 4 load config), so adding or moving an id means changing both places.
        int[] ids = {R.id.currentConfigId, R.id.currentConfigScope, R.id.policiesAdminButton, R.id.installApk, R.id.loadConfig};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = view.findViewById(ids[i]);
            if (views[i] == null) {
                // The message names the missing resource, for example one ending in id/installApk.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The casts run only after every lookup succeeded, so a view of the wrong class fails with
        // ClassCastException only once all five ids were found.
        return new PoliciesBinding((LinearLayout) view, (TextView) views[0], (TextView) views[1],
                (Button) views[2], (Button) views[3], (Button) views[4]);
    }
}
