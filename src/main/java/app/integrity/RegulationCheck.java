/*
 * Base type for regulation checks. Each check reports a boolean result and exposes a numeric
 * progress state that the runner updates.
 */
package app.integrity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.di2.AppComponentImpl;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public abstract class RegulationCheck {
    public static final Logger LOGGER = LoggerFactory.getLogger(RegulationCheck.class);

    public NativeCore listener;

    // 1: not started, 2: running, 3: passed, 4: failed
    public int state = 1;

    /**
     * Hands each new instance to the dependency-injection component. runCheck implementations use
     * listener, so checks rely on this injection during construction.
     */
    public RegulationCheck() {
        AppComponentImpl component = (AppComponentImpl) CaltaLioClientApp.getDi();
        component.injectRegulationCheck(this);
    }

    /**
     * Executes the check.
     * @return result of check execution
     */
    public abstract boolean runCheck();
}
