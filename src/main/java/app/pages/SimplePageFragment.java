/*
 * Shows a page whose title and body text are packed into the fragment's arguments by newInstance
 * and read back in onCreateView. Keeping them in arguments rather than fields lets a fragment that
 * the system re-creates show the same text.
 */
package app.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import about.ClickDispatcher;
import ru.meldator.vipnetandroidclient.R;

/**
 * A page with a title bar and one block of text, both given as arguments; the title bar's back
 * arrow returns to the previous screen.
 */
public final class SimplePageFragment extends Fragment {
    public static final String ARG_TITLE = "title";
    public static final String ARG_TEXT = "text";
    /**
     * Both static fields refer to one Companion object, so either name calls the same factory.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public static final class Companion {
        public final SimplePageFragment newInstance(CharSequence title, CharSequence text) {
            SimplePageFragment fragment = new SimplePageFragment();
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, title);
            args.putCharSequence(ARG_TEXT, text);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_simple_page, container, false);
        Bundle args = getArguments();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView text = view.findViewById(R.id.page_text);
        // A fragment created without arguments, not through newInstance, keeps the layout's
        // default title and text, but the navigation listener is still set.
        if (args != null) {
            toolbar.setTitle(args.getCharSequence(ARG_TITLE));
            text.setText(args.getCharSequence(ARG_TEXT));
        }
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 5));
        return view;
    }
}
