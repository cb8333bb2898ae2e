package app.di2;

import android.content.Context;

import java.util.Objects;

import app.lockout.PolicyAuth;
import r9.a_2;

import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

/**
 * The type picks the product: 0 builds PolicyAuth, and every other value builds RocPrefs.
 */
public final class ServiceFactory implements a_2 {

    public final int type;

    public final ConfigHolder module;

    public final a_2 contextProvider;

    public ServiceFactory(ConfigHolder module, a_2 contextProvider, int type) {
        this.type = type;
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0: {
                ConfigHolder module = this.module;
                Context context = (Context) this.contextProvider.get();
                Objects.requireNonNull(module);
                PolicyAuth policyAuth = new PolicyAuth(context);
                return policyAuth;
            }
            default: {
                ConfigHolder module = this.module;
                Context context = (Context) this.contextProvider.get();
                Objects.requireNonNull(module);
                return new RocPrefs(context);
            }
        }
    }
}
