/*
 * Invisible trampoline activity that requests a VPN start on the user's behalf. Dependencies are
 * injected in onCreate, and Android always calls onCreate before onResume, so the connection
 * policy is set when onResume uses it. Each resume logs the request to both journals, asks the VPN
 * service to start under the configured policy, and finishes.
 */
package ru.meldator.vipnetandroidclient.ui;

import android.app.Activity;
import android.os.Bundle;

import app.core.AuthorizationPolicy;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public class LaunchCaltaLioActivityAuthorized extends Activity {

    public static final Logger logger = LoggerFactory.getLogger(LaunchCaltaLioActivityAuthorized.class);

    /**
     * Passed to the service on each start request; must be set by injection in onCreate.
     */
    @Inject
    public AuthorizationPolicy connectionPolicy;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CaltaLioClientApp.getDi().inject(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        logger.trace("Resume");

        // The event is recorded in both the local journal and the monitoring journal before the
        // request, so it is logged even if the start later fails.
        Journal.addEvent(JournalEventType.START_VPN_REQUEST_USER, "USER: From notification");
        MonitoringJournal.INSTANCE.addEvent(app.events.EventType.START_VPN_REQUEST, "by user");

        // USE_POLICY makes the service decide the start according to connectionPolicy rather than
        // starting unconditionally.
        CaltaLioService.requestStartVpn(connectionPolicy, AuthorizationPolicy.PolicyMode.USE_POLICY);
        // Finishing right away means the activity never remains on screen; a later launch creates
        // it again and repeats the request.
        finish();
    }
}
