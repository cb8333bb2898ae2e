package ping.monitor;

import java.util.TimerTask;

/**
 * Timer task whose each run, on the Timer's thread, polls the view model for new ping output.
 */
public final class PingTimerTask extends TimerTask {
	public final PingViewModel monitor;

	public PingTimerTask(PingViewModel monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.readOutput();
	}
}
