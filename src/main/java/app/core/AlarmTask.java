/*
 * Builds one alarm from an action name, a start time, extras and repeat settings, and registers it
 * with AlarmManager so that AlarmService is started with that action. Callers fill the public
 * fields, set modified to true and then call schedule. The intent carries the alarm id and every
 * entry of params. With a zero repeat interval the alarm fires once; otherwise it repeats on exact
 * or inexact times, depending on exact.
 */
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
 * modified is set to true.
 */
public final class AlarmTask {
    public static final Logger log = LoggerFactory.getLogger(AlarmTask.class);
    /**
     * Shared counter behind id. Each new instance increments it before reading it, so the first
     * alarm gets id 1.
     */
    public static volatile int instanceCount = 0;

    public String action;
    /**
     * Время срабатывания сигнала.
     */
    public Calendar startTime;

    /**
     * Если задан, то интервал повтора в вызове AlarmManager.setRepeating/setInexactRepeating.
     */
    public long repeatInterval = 0;

    /**
     * Extras copied into the intent by schedule; only Integer, Boolean and String values are
     * accepted.
     */
    public HashMap<String, Object> params = new HashMap<>();

    public int alarmType = AlarmManager.RTC;
    /** Repeats at exact times (setRepeating) instead of inexact ones (setInexactRepeating). */
    public boolean exact = false;
    /**
     * The caller must set this to true before schedule, or schedule throws IllegalStateException.
     */
    public boolean modified = false;

    public final int id = ++instanceCount;

    /**
     * Конфигурировать именованый отложенный сигнал.
     * <p>Используется механизм AlarmManager под капотом.
     * @param action имя сигнала как называется сервис, принимающий сигнал.
     */
    public AlarmTask(String action) {
        this.action = action;

        startTime = Calendar.getInstance();
        // The start defaults to the moment of construction; schedule then pushes it a minute
        // later.
        startTime.setTimeInMillis(System.currentTimeMillis());
    }

    public final void schedule(Context context) {
        if (!modified)
            throw new IllegalStateException("Alarm is not configured!");

        final AlarmManager mgr = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);

        // This changes the stored start itself, so every call moves it one more minute: calling
        // schedule twice on one instance fires two minutes after the set time.
        startTime.add(Calendar.MINUTE, 1);

        final Intent intent = new Intent(context, AlarmService.class);

        intent.setAction(action);

        // Lets the receiving service tell which AlarmTask fired.
        intent.putExtra("alarmId", id);

        // пробросить параметры в намерение.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();

            // Any other value type throws IllegalArgumentException, and a null value fails on
            // getClass. Either way the loop stops before the alarm is registered.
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

        // A zero interval selects a one-shot set; any other value is passed to the repeating calls
        // as milliseconds.
        if (repeatInterval == 0) { // Одноразовое срабатывание.
            mgr.set(alarmType, startTime.getTimeInMillis(), pi);

            log.trace("Registered alarm #{} [{}], at {}", id, action, startTime);
        } else { // Периодическое срабатывание.
            if (!exact)
                mgr.setInexactRepeating(alarmType, startTime
                    .getTimeInMillis(), repeatInterval, pi);
            else
                mgr.setRepeating(alarmType, startTime.getTimeInMillis(),
                    repeatInterval, pi);

            // The interval is logged in minutes, for example 900000 * 60 / 3600000 = 15 for a
            // 900000 ms interval.
            log.trace(
                    "Registered{} repeating alarm type={} #{} [{}], at {} interval {} minutes",
                    !exact ? " inexact" : "", alarmType, id, action, startTime,
                    repeatInterval * 60 / AlarmManager.INTERVAL_HOUR);
        }
    }
}
