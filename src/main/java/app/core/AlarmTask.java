package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.services.AlarmService;

/**
 * A named alarm delivered to AlarmService. schedule() throws IllegalStateException until
 * configured is set to true.
 */
public final class AlarmTask {
    public static final Logger log = LoggerFactory.getLogger(AlarmTask.class);
    public static volatile int instanceCount = 0;

    public String action;
    /**
     * Время срабатывания сигнала.
     */
    public Calendar time;

    /**
     * Если задан, то интервал повтора в вызове AlarmManager.setRepeating/setInexactRepeating.
     */
    public long repeatInterval = 0;

    public HashMap<String, Object> extras = new HashMap<>();

    public int alarmType = AlarmManager.RTC;
    public boolean allowInexact = true;
    public boolean configured = false;

    /**
     * Ids come from a shared counter, so the first instance gets 1. The intent carries the id as
     * "alarmId".
     */
    public final int id = ++instanceCount;

    /**
     * Конфигурировать именованый отложенный сигнал.
     * <p>Используется механизм AlarmManager под капотом.
     * @param action имя сигнала как называется сервис, принимающий сигнал.
     */
    public AlarmTask(String action) {
        this.action = action;

        // The time starts at construction time, and schedule() shifts it forward.
        time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
    }

    public final void schedule(Context context) {
        if (!configured)
            throw new IllegalStateException("Alarm is not configured!");

        final AlarmManager mgr = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);

        // Every call adds another minute to the stored time, so calling schedule() twice fires two
        // minutes after the start.
        time.add(Calendar.MINUTE, 1);

        final Intent intent = new Intent(context, AlarmService.class);

        intent.setAction(action);

        intent.putExtra("alarmId", id);

        // пробросить параметры в намерение.
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();

            // Only Integer, Boolean and String extras are supported. Any other type throws
            // IllegalArgumentException before anything is registered.
            if (obj instanceof Integer)
                intent.putExtra(key, ((Integer) obj).intValue());
            else if (obj instanceof Boolean)
                intent.putExtra(key, ((Boolean) obj).booleanValue());
            else if (obj instanceof String)
                intent.putExtra(key, (String) obj);
            else
                throw new IllegalArgumentException("Not implemented extra type for alarm registrator: " + obj.getClass().getCanonicalName());
        }

        PendingIntent pi = PendingIntent.getService(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);

        // A repeatInterval of 0 means the alarm fires once.
        if (repeatInterval == 0) { // Одноразовое срабатывание.
            mgr.set(alarmType, time.getTimeInMillis(), pi);

            log.trace("Registered alarm #{} [{}], at {}", id, action, time);
        } else { // Периодическое срабатывание.
            if (allowInexact)
                mgr.setInexactRepeating(alarmType, time
                    .getTimeInMillis(), repeatInterval, pi);
            else
                mgr.setRepeating(alarmType, time.getTimeInMillis(),
                    repeatInterval, pi);

            // The interval is logged in minutes. For example, 900000 ms * 60 / 3600000 = 15.
            log.trace(
                    "Registered{} repeating alarm type={} #{} [{}], at {} interval {} minutes",
                    allowInexact ? " inexact" : "", alarmType, id, action, time,
                    repeatInterval * 60 / AlarmManager.INTERVAL_HOUR);
        }
    }
}
