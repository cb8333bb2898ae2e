package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout host_info, under the name some callers import; it is the same binding
 * as binding.HostInfoBinding.
 */
public final class HostInfoBinding extends binding.HostInfoBinding {
    public HostInfoBinding(View root) {
        super(root);
    }

    public static HostInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new HostInfoBinding(inflater.inflate(R.layout.host_info, parent, attach));
    }
}
