package ru.meldator.vipnetandroidclient.databinding;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the ALG settings screen (layout alg_settings): the list of ALG services and ports
 * ({@code alvoVex}, id alg_settings) under a toolbar.
 */
public final class AlvoVexBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView alvoVex;
    public final Toolbar toolbar;

    public AlvoVexBinding(ConstraintLayout rootView, RecyclerView alvoVex, Toolbar toolbar) {
        this.rootView = rootView;
        this.alvoVex = alvoVex;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
