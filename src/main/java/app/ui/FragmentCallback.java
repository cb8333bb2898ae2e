package app.ui;

/**
 * Callbacks about in what state fragment is.
 */
public interface FragmentCallback {

    /**
     * Fragment is shown.
     */
    void onFragmentShown(androidx.fragment.app.Fragment fragment);

    /**
     * Fragment is hidden.
     */
    void onFragmentHidden(androidx.fragment.app.Fragment fragment);

    /**
     * The user asked the fragment (a message dialog) to retry.
     */
    void onRetry(androidx.fragment.app.Fragment fragment);
}
