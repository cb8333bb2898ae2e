/*
 * Runs a manual report collection from a view model, at most one at a time, and exposes its
 * progress as LiveData. generateReport moves the state from READY to IN_PROGRESS and starts a
 * Single on a private single-thread executor. The Single's result goes to a DispatchingCallback
 * bound to this model. onCleared disposes that subscription and shuts the executor down.
 */
package app.ui.report;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.connection2.DispatchingCallback;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mvp.ErrorHandler;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;



public final class ManualReportViewModel extends ViewModel {
   public static final Logger LOG = LoggerFactory.getLogger(ManualReportViewModel.class);
   /**
    * A single worker thread, so report work submitted here runs sequentially and off the main
    * thread.
    */
   public ExecutorService executor = Executors.newSingleThreadExecutor();
   public MutableLiveData<ManualReportViewModel.ReportState> reportState = new MutableLiveData<>();
   public ConsumerSingleObserver reportTask = null;

   public ManualReportViewModel() {
      LOG.trace("new ManualReportViewModel");
      this.reportState.setValue(ManualReportViewModel.ReportState.READY);
   }

   @Override
   public final void onCleared() {
      // Disposing before shutdown stops a pending result from reaching the callback once the model
      // is gone; shutdown then lets queued work finish but accepts no new tasks.
      ConsumerSingleObserver task = this.reportTask;
      if (task != null) {
         task.dispose();
         this.reportTask = null;
      }

      this.executor.shutdown();
      LOG.trace("cleared ManualReportViewModel");
   }

   public final synchronized void generateReport(Context context) {
      // Only READY starts a report, while IN_PROGRESS and FINISHED are both logged and skipped;
      // synchronized keeps two callers from passing this check together.
      if (this.reportState.getValue() != ManualReportViewModel.ReportState.READY) {
         LOG.warn("Manual report already started, skip new");
      } else {
         this.reportState.setValue(ManualReportViewModel.ReportState.IN_PROGRESS);
         LOG.debug("Collecting new report...");
         // The application context is captured instead of the caller's context, so the background
         // task does not hold on to an Activity.
         Single<Context> task = Single.just(context.getApplicationContext());
         ExecutorService executor = this.executor;
         // Reads the default scheduler, which initialises its holder class.
         Scheduler defaultScheduler = Schedulers.single();
         task = task.subscribeOn(Schedulers.from(executor));
         DispatchingCallback callback = new DispatchingCallback(this, 6);
         ErrorHandler errorHandler = ErrorHandler.INSTANCE;
         ConsumerSingleObserver observer = new ConsumerSingleObserver(callback::accept, errorHandler);
         task.subscribe(observer);
         this.reportTask = observer;
      }
   }

   public static enum ReportState {
      READY,
      IN_PROGRESS,
      FINISHED;
   }

   /** Collects and sends a new report, as generateReport. */
   public final void sendReport(Context context) {
      generateReport(context);
   }
}
