/*
 * Inflates activity_search_dst without a parent and keeps its toolbar, result list and progress
 * bar in final fields. getRoot returns the inflated view so it can be passed to setContentView.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout activity_search_dst (SearchDstActivity).
 */
public final class SearchDstBinding {
    public final View root;
    public final Toolbar toolbar;
    public final RecyclerView searchResults;
    public final ProgressBar progressBar;

    private SearchDstBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.searchResults = root.findViewById(R.id.search_results);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    public View getRoot() {
        return root;
    }

    public static SearchDstBinding inflate(LayoutInflater inflater) {
        // Because it is inflated with a null parent, the root element's layout_ attributes are not
        // turned into layout params.
        return new SearchDstBinding(inflater.inflate(R.layout.activity_search_dst, null, false));
    }
}
