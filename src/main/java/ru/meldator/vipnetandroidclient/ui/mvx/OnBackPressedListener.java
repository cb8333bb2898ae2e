package ru.meldator.vipnetandroidclient.ui.mvx;

/**
 * A fragment that handles the back key itself; its activity hands the press on to it.
 */
public interface OnBackPressedListener {
    void onBackPressed();
}
