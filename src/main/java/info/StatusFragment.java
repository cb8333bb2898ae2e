/*
 * Status page fragment whose view comes from StatusBinding. onCreateView inflates the page and
 * keeps the binding so other code can reach the loading view.
 */
package info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import databinding.StatusBinding;

/**
 * Status page; the loading observer (CallbackDispatcher kind 26) shows or hides its loading view.
 */
public class StatusFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(StatusFragment.class);

    /**
     * This field is null until onCreateView runs.
     */
    public StatusBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container supplies the layout params, but attach stays false because the fragment
        // manager adds the returned view itself.
        binding = StatusBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
