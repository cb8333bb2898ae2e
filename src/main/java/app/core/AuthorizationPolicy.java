package app.core;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import java.io.File;

import app.di.AppStartup;
import app.di.PrivilegeCache;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.SwitchHandlerOne;
import app.lockout.LockoutTimer;
import app.network.ResultCodes;
import app.settings2.AppPaths;
import app.settings2.StatusStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

/**
 * Контроль доступности авторизации пользователя в клиенте.
 */
public final class AuthorizationPolicy
{
    public final static Logger log = LoggerFactory.getLogger(AuthorizationPolicy.class);
    public final static Logger LOG = log;
    public AppPaths config;
    public PreferencesStore preferences;
    public LockoutTimer authPolicy;
    public final KeyguardManager keyguardManager;

    public enum PolicyMode {
        /**
         * Apply the authorization policy.
         */
        USE_POLICY,
        /**
         * Bypass the lock screen part of the authorization policy.
         */
        IGNORE_POLICY
    }

    /**
     * The status subscription is not kept, so its result is ignored on purpose.
     */
    @SuppressLint("CheckResult")
    public AuthorizationPolicy(Context context, AppPaths config, PreferencesStore preferences, StatusStore status) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        this.config = config;
        this.preferences = preferences;

        // The lockout timer is stored under the name "AuthPolicy".
        authPolicy = new LockoutTimer(context, "AuthPolicy");

        status.observeStatusChanges()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .subscribe(new ActionDispatcher(this, 10), SwitchHandlerOne.INSTANCE_9,
                    io.reactivex.internal.functions.Functions.EMPTY_ACTION);
    }

    /**
     * This only runs when clearExpiredLockout() returns true. The screen-lock time is stored
     * before isScreenLockSecure() reads it back, so the fresh timestamp passes the comparison.
     */
    public final void updateBootState() {
        if (authPolicy.clearExpiredLockout()) {
            // isBootTimeInvalid() compares against this time.
            PreferencesStore.prefs.edit().putLong("lastBootCheckTimePref", System.currentTimeMillis()).apply();

            storeScreenLockTime();

            setAuthorized(isScreenLockSecure());
        }
    }

    public final void storeScreenLockTime() {
        // File.lastModified() returns 0 when the file is missing or unreadable, so 0 may be
        // stored.
        File gatekeeperFile = new File("/data/system", "gatekeeper.password.key");
        PreferencesStore.prefs.edit().putLong("screenLockPswTimePref", gatekeeperFile.lastModified()).apply();
    }

    /**
     * Re-evaluates the policy (after a profile reload): a decision that requires authorization
     * clears the stored flag.
     */
    public final void refresh() {
        isAuthorizationRequired2(PolicyMode.USE_POLICY);
    }

    public final int getAuthPolicyState() {
        return authPolicy.registerFailedAttempt();
    }

    /**
     * Проверка корректности настройки на устройстве автоматичесой блокировки экрана.
     *
     * Алгоритм таков:
     *  В момент времени в прошлом T0 был задан пароль.
     *  Если время сохранения в настройках пароля -- не раньше, чем T0
     *  и сейчас экран защищён паролем, то настройки устройства корректны.
     *
     * @return true если время сохранения в настройках не раньше T0 и экран блокировки защищён.
     */
    public final boolean isScreenLockSecure() {
        // If nothing was stored, "now" is used. Any older file time then passes the comparison.
        final long pswTime = PreferencesStore.prefs.getLong("screenLockPswTimePref", System.currentTimeMillis());
        File gatekeeperFile = new File("/data/system", "gatekeeper.password.key");

        if (pswTime < gatekeeperFile.lastModified())
            return false; // пароль менялся после сохранения времени

        // Задана ли защищённая блокировка экрана?
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Проверка корректности настройки времени загрузки.
     *
     * @return true если сохранённое время проверки раньше времени текущей загрузки или позже текущего времени.
     */
    public final boolean isBootTimeInvalid() {
        final long currentTime = System.currentTimeMillis();
        // This is the boot moment in wall-clock time. For example, now 1000000000 minus elapsed
        // 400000 gives 999600000. A saved time of 999500000 predates that boot, so it is invalid.
        final long currentBootTime = currentTime - SystemClock.elapsedRealtime();
        final long savedBootTime = PreferencesStore.prefs.getLong("lastBootCheckTimePref", System.currentTimeMillis());

        // 1. Проверка на перезагрузку - сохранённое время раньше времени текущей загрузки.
        // 2. Проверка на переход в будущее - сохранённое время позже текущего.
        boolean invalid = (savedBootTime < currentBootTime) || (savedBootTime > currentTime);

        return invalid;
    }

    public final void setAuthorized(boolean value) {
        // Maximum privilege always stores true, whatever value is passed.
        ResultCodes.putBoolean2(PreferencesStore.prefs, "isAuthorizedPref", PrivilegeCache.isMaxPrivilege() || value);
    }

    /**
     * Проверяет, требуется ли авторизация.
     * @return true если требуется авторизация, иначе false.
     */
    public final boolean isAuthorizationRequired2(PolicyMode mode) {
        // null - решение по сохранённому признаку авторизации.
        Boolean decision;
        try {
            final boolean creds = !preferences.isSecretPlaceholder() && config.hasIplirPassword();

            // This log line evaluates each check a second time, apart from the decision below.
            log.debug("isAuthorizationRequired({}): creds={}, lnr={}, nb={}, aus={}, le={}, ks={}",
                mode,
                creds, PrivilegeCache.isMaxPrivilege(), isBootTimeInvalid(),
                preferences.isAppUpgradeScheduled(), PrivilegeCache.hasDst(), isScreenLockSecure());

            // The checks run in a fixed order, and the first match wins: no credentials, maximum
            // privilege, invalid boot time, scheduled upgrade, IGNORE_POLICY, unreliable lock
            // screen.
            if (!creds) {
                decision = Boolean.TRUE; // не залогинены.
            } else if (PrivilegeCache.isMaxPrivilege()) {
                decision = Boolean.FALSE; // на все согласны, ничего не проверяем, продолжаем работу с приложением без претензий
            } else if (isBootTimeInvalid()) {
                decision = Boolean.TRUE; // изменилась дата или время загрузки устройства, необходим повторный вход
            } else {
                // The lock screen cannot be relied on if hasDst() holds or no secure keyguard is
                // set.
                final boolean lockScreenUnreliable = PrivilegeCache.hasDst() || !isScreenLockSecure();

                /*
                 * При запланированном обновлении решение принимается по данным менеджера профилей.
                 */
                if (preferences.isAppUpgradeScheduled()) {
                    boolean haveCredentials;
                    PrivilegeLevel level = AppStartup.getProfileManager().getPrivilegeLevel();

                    // An UNDEFINED level with stored credentials counts as logged in, without
                    // asking isLoginRequired().
                    if (level == PrivilegeLevel.UNDEFINED && AppStartup.getProfileManager().authorizationProvider.haveCredentials())
                        haveCredentials = true;
                    else
                        haveCredentials = !AppStartup.getProfileManager().isLoginRequired();

                    decision = !haveCredentials;
                } else if (mode == PolicyMode.IGNORE_POLICY) {
                    decision = Boolean.FALSE;
                } else if (lockScreenUnreliable) {
                    decision = Boolean.TRUE; // блокировка экрана не под контролем.
                } else {
                    decision = null;
                }
            }
        } catch (Throwable e) {
            log.debug("isAuthorizationRequired()→{}", Boolean.FALSE);
            throw e;
        }

        // No explicit decision was made, so the stored flag decides. A missing flag means
        // authorization is required.
        if (decision == null) {
            log.debug("isAuthorizationRequired()→{}", Boolean.FALSE);
            final boolean required = !PreferencesStore.prefs.getBoolean("isAuthorizedPref", false);
            log.debug("isAuthorizationRequired()→{}", required);
            return required;
        }

        log.debug("isAuthorizationRequired()→{}", decision);
        // Clearing the flag makes later calls that reach the stored flag require login too, until
        // it is set again.
        if (decision)
            setAuthorized(false);
        return decision;
    }
}
