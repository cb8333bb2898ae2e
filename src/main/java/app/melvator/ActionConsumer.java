/*
 * A single callback object that acts as an RxJava 2 and RxJava 3 consumer, an androidx lifecycle
 * Observer and a Play Tasks success listener for several screens. The kind value picks the branch
 * of accept(), and target is cast to the type that branch expects, so a mismatched pair fails with
 * a ClassCastException. onSuccess() and onChanged() ignore kind and always cast target to
 * InAppUpdater and UpgradeDialogFragment respectively.
 */
package app.melvator;

import androidx.lifecycle.Observer;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import io.reactivex.functions.Consumer;

import app.password.AuthController;
import app.password.AuthState;
import app.password.AuthContext;
import app.password.PasswordCountdown;
import app.roc.DstStatusMapper;
import app.roc.RocFlowController;
import app.roc.RocPage;
import app.roc2.RocCheckPresenter;
import app.roc2.ServerEntry;
import app.roc2.ServerSetupFragment;
import app.update.InAppUpdater;
import upgrade.UpgradeDialogFragment;

import java.util.Objects;


/**
 * Обработчик событий нескольких экранов, ветка выбирается по kind
 */
public final class ActionConsumer implements Consumer, io.reactivex.rxjava3.functions.Consumer, Observer, OnSuccessListener {

    public final Object target;
    /**
     * Branch selector for accept(): 0, 1 and 2 have their own cases, and any other value falls to
     * the default branch.
     */
    public final int kind;

    public ActionConsumer(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(final Object it) {
        switch (kind) {
            case 0: {
                // Submit click from AuthPagePresenter: the emitted value is ignored and the flow
                // is switched to the server page.
                final AuthPagePresenter presenter = (AuthPagePresenter) target;

                ((RocFlowController) presenter.flow).setPage(RocPage.PAGE_SERVER, true);
                break;
            }
            case 1: {
                final PasswordCountdown target = (PasswordCountdown) this.target;
                final Integer timeout = (Integer) it;

                // Stores the new remaining time before the page check, so the countdown stays
                // current even when no state is emitted below.
                Objects.requireNonNull(target).remainingSec = timeout;

                final RocFlowController flow = ((DstStatusMapper) target.listener).owner;

                if (flow.page != RocPage.PAGE_PASSWORD) {
                    RocFlowController.log.trace("Skip countdown tick because not on the password page");
                    break;
                }

                // The password handler is looked up by the page's fragment class and may be
                // missing, in which case the tick only updates the countdown.
                final AuthController authController = (AuthController) flow.pageHandlers.get(RocPage.PAGE_PASSWORD.fragmentClass);

                if (authController == null) {
                    RocFlowController.log.debug("RocPasswordPresenter is not ready yet");
                    break;
                }

                AuthState state = authController.stateSubject.getValue();

                // Re-emits the current state, or a new PASSWORD_EMPTY state when the subject holds
                // none yet, so stateSubject produces a value after each tick on the password page.
                if (state == null) {
                    state = new AuthState(AuthState.Phase.PASSWORD_EMPTY, (AuthContext) authController.flow, true, false);
                }

                authController.stateSubject.accept(state);
                break;
            }
            case 2: {
                final ServerSetupFragment target = (ServerSetupFragment) this.target;
                final CharSequence server = (CharSequence) it;

                // These Kotlin checks throw if the fragment or the emitted text is null, before
                // anything is saved.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(server, "server");

                ServerSetupFragment.logger.trace("Save server value: {}", server);
                target.saveServer(server.toString());
                break;
            }
            default: {
                // Any kind other than 0, 1 or 2 lands here, and the selected entry's address
                // becomes the presenter's server.
                final RocCheckPresenter presenter = (RocCheckPresenter) target;
                final ServerEntry entry = (ServerEntry) it;

                Objects.requireNonNull(presenter).server = entry.address;
                break;
            }
        }
    }

    @Override
    public void onSuccess(final Object o) {
        final InAppUpdater target = (InAppUpdater) this.target;
        final AppUpdateInfo info = (AppUpdateInfo) o;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
        target.logger.info("Info about app update: {}", info.updateAvailability());

        // The three checks are independent ifs, so one callback can set downloaded and also call
        // notifyUserAboutUpdate() more than once.
        if (info.installStatus() == 11) {
            target.logger.info("App update downloaded");
            target.downloaded = true;
            target.notifyUserAboutUpdate();
        }

        if (info.updateAvailability() == 2) {
            target.logger.info("App update available, priority={}, versionCode={}", info.updatePriority(), info.availableVersionCode());
            target.notifyUserAboutUpdate();
        }

        if (info.updateAvailability() == 3) {
            target.logger.info("App update available is stalled, priority={}, versionCode={}", info.updatePriority(), info.availableVersionCode());
            target.notifyUserAboutUpdate();
        }
    }

    @Override
    public void onChanged(final Object o) {
        final UpgradeDialogFragment target = (UpgradeDialogFragment) this.target;
        final Boolean installProgress = (Boolean) o;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
        UpgradeDialogFragment.LOG.trace(kotlin.jvm.internal.Intrinsics.stringPlus("installProgress = ", installProgress));

        // Unboxing throws on a null value. The dialog is dismissed once the observed flag is false
        // and stays open while it is true.
        if (!installProgress) {
            target.dismiss();
        }
    }
}
