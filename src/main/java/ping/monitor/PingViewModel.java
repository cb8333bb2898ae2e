/*
 * Runs a ping check and accumulates its text output, publishing the text through outputLiveData
 * and the running state through runningLiveData. readOutput, called from a timer task, drains
 * whatever output is ready. When a process ends with dumpOnStop set, it starts the next size from
 * PACKET_SIZES; otherwise it calls stopPing. stopPing cancels the timer, ends the process, drains
 * the rest and, with dumpOnStop, writes the whole text to a file. Both methods are synchronized,
 * so they never run at the same time.
 */
package ping.monitor;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.settings2.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.hostlist.ping.PingProcess;

public final class PingViewModel extends ViewModel {
	public static final Logger LOG = LoggerFactory.getLogger(PingViewModel.class);
	public static final List<Integer> PACKET_SIZES = Arrays.asList(256, 512, 768, 1024, 1280, 1300, 1350, 1400, 1450, 1500, 1550, 1600, 2048, 4096);

	public AppPaths dumpFileProvider;
	/** The text printed so far, as last set on outputLiveData or read by readOutput; null before any. */
	public String pingResult;
	/**
	 * The override keeps pingResult equal to any value set on the main thread, including values
	 * that postValue later delivers through setValue.
	 */
	public MutableLiveData<String> outputLiveData = new MutableLiveData<String>() {
		@Override
		public void setValue(String value) {
			pingResult = value;
			super.setValue(value);
		}
	};
	public MutableLiveData<Boolean> runningLiveData = new MutableLiveData<>();
	public PingProcess pingProcess;
	public BufferedReader outputReader;
	public String host;
	public Timer timer;
	public boolean dumpOnStop;
	public boolean paused = false;
	/**
	 * nextPingProcess increments this before use: from 0 its first call picks 512, and once the
	 * index reaches 14 it returns null.
	 */
	public int packetSizeIndex;

	public MutableLiveData<String> getOutputLiveData() {
		return outputLiveData;
	}

	public MutableLiveData<Boolean> getRunningLiveData() {
		return runningLiveData;
	}

	public PingViewModel() {
		dumpFileProvider = Objects.requireNonNull(((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppPaths(), "Cannot return null from a non-@Nullable component method");
	}

	/** Builds a ping process for the next packet size, or returns null when all sizes were tried. */
	public PingProcess nextPingProcess() {
		packetSizeIndex++;
		if (packetSizeIndex >= PACKET_SIZES.size()) return null;

		PingProcess p = new PingProcess();
		if (TextUtils.isEmpty(host)) throw new IllegalArgumentException("Host cannot be empty");
		p.host = host;
		// Each run sends 3 packets of one size with no interval and a 10 second timeout.
		p.timeoutSeconds = 10;
		p.quiet = true;
		int packetSize = PACKET_SIZES.get(packetSizeIndex);
		if (packetSize < 1) throw new IllegalArgumentException("Packet size cannot be less than 0");
		p.packetSize = packetSize;
		p.count = 3;
		p.intervalSeconds = 0.0;
		return p;
	}

	public void openReader() {
		try {
			if (outputReader != null) outputReader.close();
			outputReader = new BufferedReader(new InputStreamReader(pingProcess.openOutputStream()));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public synchronized void stopPing() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (pingProcess != null) {
			pingProcess.terminate();
			pingProcess = null;
		}
		if (outputReader != null) {
			// pingProcess is already null here, so this final drain cannot start another run or
			// re-enter stopPing.
			readOutput();
			try {
				outputReader.close();
			} catch (IOException ignored) {
			}
			outputReader = null;
			// The file receives all text accumulated in pingResult, including the lines
			// drained just above.
			if (dumpOnStop) {
				try {
					PrintWriter fileWriter = new PrintWriter(dumpFileProvider.newPingAnalysisFile());
					fileWriter.print(pingResult); // the posted value may not have landed yet
					fileWriter.close();
				} catch (Exception e) {
					LOG.error("Failed to dump ping data to file: ", e);
				}
			}
		}
		// Uses postValue because stopPing may run on the timer thread.
		runningLiveData.postValue(false);
	}

	public synchronized void readOutput() {
		if (outputReader == null) return;
		try {
			StringBuilder builder = new StringBuilder();
			// The loop ends once ready() reports no buffered input, so a poll does not wait for
			// the process to finish.
			while (outputReader.ready()) {
				String s = outputReader.readLine();
				if (!TextUtils.isEmpty(s)) {
					// A blank line goes before each PING header, so "PING h" becomes "\nPING h\n",
					// separating one run's output from the next.
					if (s.startsWith("PING")) builder.append('\n');
					builder.append(s);
					builder.append('\n');
				}
			}

			String out = builder.toString();
			if (!TextUtils.isEmpty(out)) {
				out = (pingResult == null ? "" : pingResult) + out;
				pingResult = out;
				outputLiveData.postValue(out);
			}
			if (pingProcess != null && !pingProcess.isRunning()) {
				if (dumpOnStop) {
					if (pingProcess != null) pingProcess.terminate();
					// Moves to the next packet size; only after the last one does control fall
					// through to stopPing.
					pingProcess = nextPingProcess();
					if (pingProcess != null) {
						openReader();
						return;
					}
				}
				stopPing();
			}
		} catch (Exception e) {
			LOG.error("Failed to get ping output: ", e);
		}
	}

	@Override
	public void onCleared() {
		stopPing();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the original exception propagates
		// unwrapped; the return type lets callers write throw.
		throw (T) thrown;
	}
}
