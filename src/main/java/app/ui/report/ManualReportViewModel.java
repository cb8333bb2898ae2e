package app.ui.report;

import android.content.Context;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import app.connection2.DispatchingCallback;

import defaults.DefaultSchedulers;

import disposables.DisposableUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mvp.ErrorHandler;

import observers.ConsumerObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Scheduler;
import rx.SingleTask;

import schedulers.ExecutorScheduler;

public final class ManualReportViewModel extends d0_2 {
   public static final Logger LOG = LoggerFactory.getLogger(ManualReportViewModel.class);
   /**
    * A single thread runs report collection off the caller's thread, one job at a time.
    */
   public ExecutorService executor = Executors.newSingleThreadExecutor();
   public u_2<ManualReportViewModel.ReportState> reportState = new u_2<>();
   public ConsumerObserver reportTask = null;

   public ManualReportViewModel() {
      LOG.trace("new ManualReportViewModel");
      this.reportState.k(ManualReportViewModel.ReportState.READY);
   }

   @Override
   public final void b() {
      ConsumerObserver task = this.reportTask;
      if (task != null) {
         DisposableUtils.dispose(task);
         // Nulled so a repeated call does nothing.
         this.reportTask = null;
      }

      LOG.trace("cleared ManualReportViewModel");
   }

   /**
    * Synchronized so the READY check and the switch to IN_PROGRESS cannot interleave. Any other
    * state, including FINISHED, skips the request.
    */
   public final synchronized void generateReport(Context context) {
      if (this.reportState.d() != ManualReportViewModel.ReportState.READY) {
         LOG.warn("Manual report already started, skip new");
      } else {
         this.reportState.k(ManualReportViewModel.ReportState.IN_PROGRESS);
         LOG.debug("Collecting new report...");
         // Uses the application context so the background job does not hold an Activity.
         SingleTask task = SingleTask.just(context.getApplicationContext());
         ExecutorService executor = this.executor;
         // Reads the default scheduler, which initialises its holder class.
         Scheduler defaultScheduler = DefaultSchedulers.DEFAULT;
         task = task.subscribeOn(new ExecutorScheduler(executor));
         DispatchingCallback callback = new DispatchingCallback(this, 6);
         ErrorHandler errorHandler = ErrorHandler.INSTANCE;
         ConsumerObserver observer = new ConsumerObserver(callback, errorHandler);
         task.subscribe(observer);
         // Kept so b can dispose it if the model is cleared mid-run.
         this.reportTask = observer;
      }
   }

   public static enum ReportState {
      READY,
      IN_PROGRESS,
      FINISHED;
   }
}
