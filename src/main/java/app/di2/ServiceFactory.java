/*
 * A Provider whose get() builds a new object on each call, chosen by the type code fixed at
 * construction. Code 0 yields a PolicyAuth, and every other value yields a RocPrefs; both are
 * built from the Context that contextProvider returns. The module is only null-checked and never
 * read further.
 */
package app.di2;

import android.content.Context;

import java.util.Objects;

import app.lockout.PolicyAuth;
import javax.inject.Provider;

import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

public final class ServiceFactory implements Provider {

    public final int type;

    public final ConfigHolder module;

    public final Provider contextProvider;

    public ServiceFactory(ConfigHolder module, Provider contextProvider, int type) {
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
                // The null check runs after contextProvider.get(), so a null module throws
                // NullPointerException only once the context has been fetched.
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
