/*
 * Turns a y2.c_2 event into an EventRecord and hands it to the runtime's scheduler. The
 * constructor fixes the transport name and uses a1_2.l as the transformer. a() rebuilds the
 * context from transportContext's name and extras plus the event's priority. It stamps uptime and
 * wall time from the runtime's two clocks, writes the payload through d4.h_2.a into a byte array,
 * and wraps those bytes with the encoding.
 */
package fcm.transport;

import f1.r;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import app.oblanex.a1_2;

public final class EventLoggingTransport<T> implements y2.f_2<T>
{
	public final SyncEntity transportContext;
	public final String transportName;
	public final y2.e_2<T, byte[]> transformer;
	public final y2.b_2 encoding;
	public final CrashHandlerSetting component;

	public EventLoggingTransport(SyncEntity syncEntity, y2.b_2 encoding, CrashHandlerSetting crashHandlerSetting)
	{
		a1_2 valueTransformer = a1_2.l;
		this.transportContext = syncEntity;
		this.transportName = "FCM_CLIENT_EVENT_LOGGING";
		this.encoding = encoding;
		this.transformer = valueTransformer;
		this.component = crashHandlerSetting;
	}

	public final void a(y2.c_2<T> event)
	{
		CrashHandlerSetting component = this.component;
		SyncEntity transportContext = this.transportContext;
		// These checks run on every send rather than at construction, so a null field only
		// surfaces as a named NullPointerException when an event goes out.
		Objects.requireNonNull(transportContext, "Null transportContext");
		String name = this.transportName;
		Objects.requireNonNull(name, "Null transportName");
		Objects.requireNonNull(this.transformer, "Null transformer");
		y2.b_2 encoding = this.encoding;
		Objects.requireNonNull(encoding, "Null encoding");
		// component must be a TransportRuntime; any other CrashHandlerSetting fails here with
		// ClassCastException.
		TransportRuntime transportRuntime = (TransportRuntime) component;
		e3.e_2 scheduler = transportRuntime.scheduler;
		y2.a_2 sourceEvent = (y2.a_2) event;
		y2.d_2 priority = sourceEvent.b;
		SyncEntity.Builder builder = SyncEntity.builder();
		builder.setName(transportContext.getName());
		SyncEntityImpl.Builder contextBuilder = (SyncEntityImpl.Builder) builder;
		Objects.requireNonNull(priority, "Null priority");
		contextBuilder.priority = priority;
		contextBuilder.extras = transportContext.getExtras();
		SyncEntity context = contextBuilder.build();
		EventRecord.Builder eventBuilder = new EventRecord.Builder();
		eventBuilder.metadata = new HashMap<>();
		eventBuilder.setUptime(transportRuntime.uptimeClock.a());
		eventBuilder.setWallTime(transportRuntime.wallClock.a());
		eventBuilder.name = name;
		// The payload must be a u6.b_2, and a missing one is rejected before any encoding starts.
		u6.b_2 payload = (u6.b_2) sourceEvent.a;
		Objects.requireNonNull(payload);
		r encoder = d4.h_2.a;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// An IOException from the encoder is swallowed, so the record carries whatever bytes were
		// written before it, possibly none.
		try
		{
			encoder.b(payload, byteArrayOutputStream);
		}
		catch (IOException ignored)
		{
		}
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		eventBuilder.payload = new InventoryEntity(encoding, byteArray);
		eventBuilder.code = null;
		scheduler.a(context, eventBuilder.build());
	}
}
