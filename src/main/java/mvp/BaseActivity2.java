package mvp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that hosts page fragments for a flow presenter (getPresenter), which the fragments
 * share.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    /** Whether the flow is available here, so the pages may be shown. */
    public abstract boolean isPresenterAttached();

    /** Shows the flow's current page: true for the first show, false for a later page. */
    public abstract void setPresenterAttached(boolean attached);

    public abstract BaseActivity getPresenter();
}
