package app.applist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of the application list (layout app_list): toolbar, mode label, the edit button,
 * the list and the loading footer over it.
 */
public final class AppListBinding {
    public final ConstraintLayout root;
    public final Toolbar toolbar;
    public final TextView label;
    public final ConstraintLayout editButton;
    public final RecyclerView list;
    public final FrameLayout footer;
    /** Shown instead of the mode label when the list is empty. */
    public final TextView panel;

    private AppListBinding(ConstraintLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.label = root.findViewById(R.id.app_list_label);
        this.editButton = root.findViewById(R.id.app_list_edit_button);
        this.list = root.findViewById(R.id.app_list);
        this.footer = root.findViewById(R.id.app_list_footer);
        this.panel = root.findViewById(R.id.app_list_empty);
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static AppListBinding bind(View view) {
        return new AppListBinding((ConstraintLayout) view);
    }
}
