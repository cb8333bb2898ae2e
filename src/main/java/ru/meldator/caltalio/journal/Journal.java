/*
 * Keeps a local Room database of journal events and user profiles, and reports it through the
 * journal sync service. Event and profile writes go through two relays that deliver on the IO
 * scheduler, so callers never wait for an insert. Saving a profile compares it with the most
 * recent stored one. It stores only real changes and logs each one as a PROFILE_CHANGED event.
 * initialize() must run before any other call, because every path uses the static database and
 * application context that it sets.
 */
package ru.meldator.caltalio.journal;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.caltalio.CaltaLioPackages;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.journal.room.Event;
import ru.meldator.caltalio.journal.room.JournalDatabase;
import ru.meldator.caltalio.journal.room.Profile;
import ru.meldator.caltalio.journal.room.Sync;
import ru.meldator.caltalio.journal.sync.JournalSyncService;

public class Journal {

    private static final String JOURNAL_DB = "journal.db";
    /**
     * Target event count. Trimming starts only once the table holds more than one and a half times
     * this value.
     */
    private static final int MAX_ROWS = 1000;
    private static final Logger L = LoggerFactory.getLogger(Journal.class.getSimpleName());
    private static JournalDatabase db = null;
    private static Context appContext = null;
    private static PublishRelay<Event> eventRelay = PublishRelay.create();
    private static PublishRelay<Profile> profileRelay =
            PublishRelay.create();
    private static boolean syncPrivate = true;

    public static void addEvent(JournalEventType event) {
        addEvent(event, null);
    }

    private static void addEventToDb(Event event) {
        L.trace("Journal event: {}", event);
        db.eventDao().insertAll(event);
    }

    public static void clear() {
        Single.just(db)
                .observeOn(Schedulers.io())
                .doOnSuccess(database -> {
                    database.eventDao().clear();
                    database.profileDao().clear();
                    database.syncDao().clear();
                })
                .subscribe();
    }

    /**
     * When the stored profile's node changes, profiles and sync records are wiped. Events are
     * cleared up to the last UNMERGE_FINISHED event, according to that DAO call's name.
     */
    private static void clearOldEventsIfNeeded(String oldNodeId, String newNodeId) {
        if (oldNodeId != null && newNodeId != null && !oldNodeId.equals(newNodeId)) {
            db.profileDao().clear();
            db.syncDao().clear();
            db.eventDao().clearBeforeLast(JournalEventType.UNMERGE_FINISHED.getKey());
        }
    }

    public static void dump() {
        Single.just(1)
                .observeOn(Schedulers.io())
                .doOnSuccess(value -> dumpDb())
                .subscribe();
    }

    private static void dumpDb() {
        List<Sync> syncList = db.syncDao().getAll();
        L.trace("--- Syncs: {}", syncList.size());
        for (Sync sync: syncList) {
            L.trace("{}", sync);
        }
        Sync recentSync = db.syncDao().getRecent();
        L.trace("RECENT: {}", recentSync);
        List<Profile> all = db.profileDao().getAll();
        L.trace("--- Profiles: {}", all.size());
        for (Profile profile: all) {
            L.trace("{}", profile);
        }
        Profile recentProfile = db.profileDao().getRecent();
        L.trace("RECENT: {}", recentProfile);
        List<Event> eventList = db.eventDao().getAll();
        L.trace("--- Events: {}", eventList.size());
        for (Event event: eventList) {
            L.trace("{}", event);
        }
    }

    public static void initialize(Context context) {
        appContext = context;
        L.trace("Start journal init");
        RoomDatabase.Builder<JournalDatabase> builder =
                Room.databaseBuilder(context, JournalDatabase.class, JOURNAL_DB);
        // Needed because updateConnectVersion and the event trimming in addEvent query the
        // database on the caller's thread.
        builder.allowMainThreadQueries();
        // journal mode TRUNCATE
        builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE);
        db = builder.build();
        // The relays are subscribed before the APPLICATION_STARTED event is sent, because a
        // publish relay drops anything accepted while it has no subscriber.
        eventRelay.observeOn(Schedulers.io())
                .subscribe(Journal::addEventToDb, Journal::logEventError,
                        Functions.EMPTY_ACTION);
        profileRelay.observeOn(Schedulers.io())
                .subscribe(Journal::updateProfileToDb, Journal::logProfileError,
                        Functions.EMPTY_ACTION);
        addEvent(JournalEventType.APPLICATION_STARTED, context.getPackageName());
        JournalSyncService.init(context, db);
        L.trace("Journal init finished");
    }

    /**
     * Runs its query on the calling thread and sends a copy of the latest profile only when the
     * installed version differs. The copy then goes through the usual diff and store path.
     */
    public static void updateConnectVersion() {
        Profile recentProfile = db.profileDao().getRecent();
        if (recentProfile == null) {
            return;
        }
        String lastConnectVersion = recentProfile.getConnectVersion();
        String connectVersion = CaltaLioPackages.INSTANCE.getInstalledVersion(appContext);
        if (!lastConnectVersion.equals(connectVersion)) {
            Profile updatedProfile = new Profile(recentProfile);
            updatedProfile.setConnectVersion(connectVersion);
            profileRelay.accept(updatedProfile);
        }
    }

    public static void updateProfile(String nodeId, String nodeName, String userId, String domainId,
                                     Date validFrom, Date validTo) {
        final String device = DeviceInfoHelper.getDevice();
        final String deviceId = DeviceInfoHelper.getDeviceId(appContext);
        final String platform = DeviceInfoHelper.getPlatform();
        final String os = DeviceInfoHelper.getOs();
        final String connectVersion = CaltaLioPackages.INSTANCE.getInstalledVersion(appContext);
        final Profile profile = new Profile(nodeId,
                nodeName,
                userId,
                domainId,
                validFrom,
                validTo,
                device,
                deviceId,
                platform,
                os,
                connectVersion
        );
        profileRelay.accept(profile);
    }

    /**
     * A null diff means nothing changed, so nothing is stored. The first profile ever saved is
     * stored in full, and its whole text becomes the event info.
     */
    private static void updateProfileToDb(Profile profile) {
        Profile recentProfile = db.profileDao().getRecent();
        String diff;
        if (recentProfile == null) {
            diff = profile.toString();
        } else {
            diff = recentProfile.diff(profile);
            clearOldEventsIfNeeded(recentProfile.getNodeID(), profile.getNodeID());
        }
        if (diff != null) {
            db.profileDao().insertAll(profile);
            addEvent(JournalEventType.PROFILE_CHANGED, diff);
        }
    }

    public static void addEvent(JournalEventType event, String info) {
        // Reporting is toggled by VPN state only while sync is enabled and private sync is on: a
        // completed VPN start resumes it, and a user stop pauses it. Each branch fires only on a
        // state change.
        if (JournalSyncService.isEnabled() && syncPrivate) {
            if (!JournalSyncService.isSyncAllowed()
                    && event == JournalEventType.START_VPN_COMPLETE) {
                L.info("VPN connected, resume journal reporting");
                JournalSyncService.allowSync();
                JournalSyncService.start();
            } else if (JournalSyncService.isSyncAllowed()
                    && event == JournalEventType.STOP_VPN_REQUEST_USER) {
                L.info("VPN disconnected, pause journal reporting");
                JournalSyncService.disallowSync();
                JournalSyncService.stop();
            }
        }
        if (event == JournalEventType.START_VPN_COMPLETE) {
            clearOldEventsIfNeeded();
        }
        // Serializes accept calls made from different threads, since events arrive from many
        // callers.
        synchronized (eventRelay) {
            eventRelay.accept(new Event(event, info));
        }
    }

    /**
     * With 1,600 rows the excess is 600, which is more than 500, so the oldest 600 rows are
     * removed and 1,000 are left. With 1,400 rows the excess is 400, so nothing is removed.
     */
    private static void clearOldEventsIfNeeded() {
        int count = db.eventDao().getCount();
        int diff = count - MAX_ROWS;
        if (diff > MAX_ROWS / 2) {
            db.eventDao().clearFirst(diff);
        }
    }

    public static void logEventError(Throwable error) {
        L.error("add event rx error", error);
    }

    private static void logProfileError(Throwable error) {
        L.error("add event rx error", error);
    }

    /** Stores the event (the event relay's consumer). */
    public static void saveEvent(Event event) {
        addEventToDb(event);
    }

    /** Stores the profile when it differs (the profile relay's consumer). */
    public static void saveProfile(Profile profile) {
        updateProfileToDb(profile);
    }

    public static void logSaveError(Throwable error) {
        logProfileError(error);
    }

    /** Writes the journal's content to the log (dump's consumer). */
    public static void onDumpRequested(Integer value) {
        dumpDb();
    }

    /** Empties the three tables (clear's consumer). */
    public static void clearAllTables(JournalDatabase database) {
        database.eventDao().clear();
        database.profileDao().clear();
        database.syncDao().clear();
    }

    public static File getDbFile(Context context) {
        return context.getDatabasePath(JOURNAL_DB);
    }

    public static void setSyncPrivate(boolean sync) {
        syncPrivate = sync;
    }
}
