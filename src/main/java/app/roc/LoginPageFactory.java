/*
 * Supplies LoginFragment for the login page and, as a consumer, forwards RxJava errors to
 * CrashHandler under a fixed tag.
 */
package app.roc;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;

import app.melvator.LoginFragment;

import app.function.IoConsumer;

import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;

import app.settings2.CrashHandler;

public final class LoginPageFactory implements RocPage.PageFragmentFactory, IoConsumer {
    public static final LoginPageFactory loginFactory = new LoginPageFactory();
    /**
     * Behaves exactly like loginFactory; the class holds no state, so the two instances differ
     * only in identity.
     */
    public static final LoginPageFactory progressBarErrorHandler = new LoginPageFactory();

    @Override
    public final Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public final void accept(Object obj) {
        // Any argument that is not a Throwable fails here with ClassCastException.
        Throwable error = (Throwable) obj;
        Logger logger = LinearProgressBar.LOG;
        CrashHandler.handleException("LinearProgressBar:RxError1:", error);
    }
}
