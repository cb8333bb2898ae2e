package app.dns;

import android.content.Context;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import fcm.transport.RxCallbackDispatcher;

import b9.g;

import app.dispatch2.MultiHandler;

import app.binaries.ResourceUtils;

import app.di3.AppInjectorHolder;

import app.di3.AppMembersInjector;

import app.info.DnsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;

import s8.q_2;

/**
 * Exposes the DNS list and holds the one subscription started in the constructor.
 */
public final class DnsViewModel
extends d0_2 {
    public ArrayList entries = new ArrayList<>();
    public u_2<List<DnsInfo>> dnsList = new u_2<>();
    public Context context;
    public AppSettings coreService;
    public g subscription;
    public static final Logger logger = LoggerFactory.getLogger(DnsViewModel.class);

    @Override
    public final void b() {
        // The reference is nulled after closing, so a repeated call passes null instead of closing
        // the same subscription twice.
        ResourceUtils.close(this.subscription);
        this.subscription = null;
    }

    public DnsViewModel() {
        AppMembersInjector injector = (AppMembersInjector)AppInjectorHolder.getInjector();
        Context context = injector.appComponent.context();
        // Fails at construction if the component returns null, rather than failing later on first
        // use.
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        this.context = context;
        AppSettings settings = injector.appComponent.appSettings();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
        this.coreService = settings;
        q_2 maybe = q_2.g(0);
        maybe = maybe.m(p9.a_2.b);
        maybe = maybe.i(p9.a_2.b);
        MultiHandler action = new MultiHandler(this, 17);
        RxCallbackDispatcher errorConsumer = RxCallbackDispatcher.ERROR_CONSUMER_29;
        g sub = new g<>(action, errorConsumer);
        maybe.a(sub);
        // The subscription is kept so that b() can close it.
        this.subscription = sub;
    }
}
