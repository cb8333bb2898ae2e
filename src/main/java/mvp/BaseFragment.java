package mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dispatch3.SwitchCallback;
import app.roc.RocFlowController;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.ui.mvx.OnBackPressedListener;

/**
 * A page fragment with its own presenter (createPresenter), kept by the flow per fragment class so
 * that it outlives the fragment. The flow itself (the activity's presenter) is getPresenter. The
 * view is attached to its presenter while started.
 */
public abstract class BaseFragment extends Fragment implements OnBackPressedListener {
    public static final Logger LOG = LoggerFactory.getLogger(BaseFragment.class);
    public static final Logger logger = LOG;

    /** Set by a page once the user has started editing, so render leaves the input alone. */
    public boolean resumed;

    private final PublishRelay<Object> backPresses = PublishRelay.create();
    private Presenter mvpPresenter;

    /** This page's presenter, made once per flow. */
    public abstract Presenter createPresenter();

    /** Shows a view state. */
    public void render(ViewState viewState) {
        LOG.trace("render \u2192 {}", viewState);
    }

    /** The flow: the presenter of the hosting activity. */
    public BaseActivity getPresenter() {
        return ((BaseActivity2) requireActivity()).getPresenter();
    }

    /** The flow, or null while no activity hosts this fragment. */
    public BaseActivity presenter() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity2 ? ((BaseActivity2) activity).getPresenter() : null;
    }

    /** Back presses handed to this page by its activity. */
    public Observable<Object> backPressEvents() {
        return backPresses.doOnNext(new SwitchCallback(this, 26));
    }

    public Observable<Object> getBackPressEvents() {
        return backPressEvents();
    }

    @Override
    public void onBackPressed() {
        backPresses.accept(Boolean.TRUE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity flow = getPresenter();
        if (flow instanceof RocFlowController) {
            RocFlowController controller = (RocFlowController) flow;
            mvpPresenter = controller.pageHandlers.get(getClass());
            if (mvpPresenter == null) {
                mvpPresenter = createPresenter();
                controller.pageHandlers.put(getClass(), mvpPresenter);
            }
        } else {
            mvpPresenter = createPresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mvpPresenter.attachView((ViewContract) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mvpPresenter.unbind(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            mvpPresenter.unbind(true);
        }
    }
}
