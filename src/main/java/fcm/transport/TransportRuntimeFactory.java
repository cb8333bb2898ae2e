/*
 * Builds a TransportRuntime from five other providers. Each field must be an r9.a_2 despite its
 * Object type. get() queries them in order (uptime clock, wall clock, scheduler, config store,
 * manager) and creates a new runtime per call. Each call therefore also repeats the constructor's
 * executor submission.
 */
package fcm.transport;

public final class TransportRuntimeFactory implements r9.a_2
{
	public final Object uptimeClockProvider;
	public final Object wallClockProvider;
	public final Object schedulerProvider;
	public final Object configProvider;
	public final Object managerProvider;

	@Override
	public final Object get()
	{
		i3.a_2 uptimeClock = (i3.a_2) ((r9.a_2) this.uptimeClockProvider).get();
		i3.a_2 wallClock = (i3.a_2) ((r9.a_2) this.wallClockProvider).get();
		e3.e_2 scheduler = (e3.e_2) ((r9.a_2) this.schedulerProvider).get();
		f3.k_2 configStore = (f3.k_2) ((r9.a_2) this.configProvider).get();
		f3.m_2 manager = (f3.m_2) ((r9.a_2) this.managerProvider).get();
		return new TransportRuntime(uptimeClock, wallClock, scheduler, configStore, manager);
	}

	public TransportRuntimeFactory(Object uptimeClockProvider, Object wallClockProvider, Object schedulerProvider, Object configProvider, Object managerProvider)
	{
		this.uptimeClockProvider = uptimeClockProvider;
		this.wallClockProvider = wallClockProvider;
		this.schedulerProvider = schedulerProvider;
		this.configProvider = configProvider;
		this.managerProvider = managerProvider;
	}
}
