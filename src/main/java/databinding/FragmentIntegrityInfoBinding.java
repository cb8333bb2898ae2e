/*
 * Adds the info button to the shared integrity info views. inflate builds the
 * fragment_integrity_info tree, the superclass constructor binds the shared views, and this
 * constructor then finds the button under the same root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout fragment_integrity_info (IntegrityInfoFragment); the same binding as
 * views.IntegrityInfoBinding, with the info button.
 */
public final class FragmentIntegrityInfoBinding extends views.IntegrityInfoBinding {
    public final View integrityInfoButton;

    private FragmentIntegrityInfoBinding(View root) {
        super(root);
        this.integrityInfoButton = root.findViewById(R.id.integrity_info_button);
    }

    public static FragmentIntegrityInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The constructor receives whatever inflate returns: the layout root when attach is false,
        // or the parent itself when attach is true.
        return new FragmentIntegrityInfoBinding(inflater.inflate(R.layout.fragment_integrity_info, parent, attach));
    }
}
