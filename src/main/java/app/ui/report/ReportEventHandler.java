/*
 * Adapts several callback interfaces onto one class that holds a target object and a kind code.
 * accept dispatches on kind to a download step, an event queue replay or an install request in the
 * ROC flow. onActivityResult and onChanged ignore kind and act on their own target type.
 */
package app.ui.report;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;



import roc.download.DownloadState;
import roc.download.DstDownloadTask;

import events.EventQueue;

import app.function.IoConsumer;

import mvp.Presenter;

import app.password.AuthController;

import app.roc.RocActivity;
import app.roc.RocFlowController;
import app.roc.RocPage;

import ru.meldator.vipnetandroidclient.ui.reports.ExportViewModel;
import ru.meldator.vipnetandroidclient.ui.reports.ExportedMakeReportActivity;

public final class ReportEventHandler implements Observer, ActivityResultCallback, IoConsumer {
  public final Object target;
  // Selects which callback body accept runs.
  public final int kind;

  @Override
  public final void accept(Object event) {
    // The event argument is unused. Each branch casts target, so target must match the kind, and
    // any kind other than 2 or 3 takes the install request path.
    switch (kind) {
      case 2: {
        Presenter presenter = (DstDownloadTask) target;
        // Any download state other than ordinal 4 advances the flow, while ordinal 4 sends it back
        // to the server page.
        if (((DownloadState) presenter.getState()).ordinal() != 4) {
          ((RocFlowController) presenter.controller).next();
        } else {
          ((RocFlowController) presenter.controller).setPage(RocPage.PAGE_SERVER, true);
        }
        break;
      }
      case 3: {
        EventQueue queue = (EventQueue) target;
        queue.accept(queue.current());
        break;
      }
      default: {
        Presenter presenter = (AuthController) target;
        RocFlowController controller = (RocFlowController) presenter.controller;
        RocFlowController.log.debug("Send install DST request");
        controller.installRequest.send();
      }
    }
  }

  @Override
  public final void onActivityResult(Object result) {
    RocActivity activity = (RocActivity) target;
    ActivityResult activityResult = (ActivityResult) result;
    // -1 is Activity.RESULT_OK. On success the password is reset and the flow moves to the
    // download page; otherwise the activity closes.
    if (activityResult.getResultCode() == -1) {
      RocFlowController controller = activity.interactor;
      controller.resetPassword(false, false);
      controller.setPage(RocPage.PAGE_DOWNLOAD, true);
    } else {
      activity.finish();
    }
  }

  public ReportEventHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onChanged(Object state) {
    ((ExportedMakeReportActivity)this.target).handleState((ExportViewModel.ExportState)state);
  }
}
