package info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import databinding.LogBinding;

/**
 * Page showing a log text; the text observer (CallbackDispatcher kind 27) sets it and scrolls to
 * the end.
 */
public class LogFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(LogFragment.class);

    public LogBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
