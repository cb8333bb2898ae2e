/*
 * Holds the clocks, scheduler and config store that EventLoggingTransport reads, and exposes a
 * process-wide runtime through a lazily created VariableCache. initialize must run before
 * getInstance, which otherwise throws IllegalStateException. The constructor immediately submits
 * an androidx.activity.d_2 task built from configInitializer to that initializer's executor.
 */
package fcm.transport;

import android.content.Context;

import java.util.Objects;

public final class TransportRuntime implements CrashHandlerSetting
{
	public static volatile VariableCache instance;

	public final i3.a_2 uptimeClock;
	public final i3.a_2 wallClock;
	public final e3.e_2 scheduler;
	public final f3.k_2 configStore;

	public TransportRuntime(i3.a_2 uptimeClock, i3.a_2 wallClock, e3.e_2 scheduler, f3.k_2 configStore, f3.m_2 configInitializer)
	{
		this.uptimeClock = uptimeClock;
		this.wallClock = wallClock;
		this.scheduler = scheduler;
		this.configStore = configStore;
		androidx.activity.d_2 task = new androidx.activity.d_2(configInitializer, 1);
		configInitializer.a.execute(task);
	}

	public static TransportRuntime getInstance()
	{
		VariableCache globalConfig = instance;
		if (globalConfig == null)
		{
			throw new IllegalStateException("Not initialized!");
		}
		return globalConfig.runtimeProvider.get();
	}

	public static void initialize(Context context)
	{
		if (instance == null)
		{
			synchronized (TransportRuntime.class)
			{
				// The second check inside the lock stops two racing callers from each creating a
				// VariableCache.
				if (instance == null)
				{
					Objects.requireNonNull(context);
					instance = new VariableCache(context);
				}
			}
		}
	}
}
