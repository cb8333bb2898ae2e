/*
 * Runs the runtime environment check: it creates an integrity monitor, publishes it in the
 * application services and verifies it. On failure it asks the app to terminate. It writes audit
 * lines through the injected listener before and after.
 */
package app.integrity;

import org.slf4j.Logger;

import app.di.AppStartup;

import app.state.IntegrityMonitor;

import mf.AppCommand;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.audit.AppTerminator;

/**
 * Runtime environment integrity check.
 */
public final class EnvironmentCheck extends RegulationCheck {
    @Override
    public final boolean runCheck() {
        listener.logAudit("Runtime environment integrity regulation check started...");

        Logger startupLogger = AppStartup.log;
        // The new monitor is stored in the application services before verify, so other code
        // reaches this same instance whether or not it passed.
        final boolean result = (CaltaLioClientApp.instance.services.integrityMonitor = new IntegrityMonitor()).verify();
        if (!result) {
            AppCommand.Type command = AppCommand.Type.EXIT;
            AppTerminator.terminate(null);
        }
        // On failure this line is reached only if terminate returns.
        listener.logAudit("Runtime environment integrity regulation check " + (result ? "passed" : "FAILED!"));
        return result;
    }
}
