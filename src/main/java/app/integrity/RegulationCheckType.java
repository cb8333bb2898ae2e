/*
 * Lists the regulation checks with their title resources and check instances. It also holds the
 * shared logger, a single-thread executor and the running flag that the runner and finish callback
 * use.
 */
package app.integrity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;

public enum RegulationCheckType {
    /**
     * Each check is constructed, and so injected, when this enum is first initialised.
     */
    ENVIRONMENT_CHECK(R.string.reglament_check_runtime_environment, new EnvironmentCheck()),
    INTEGRITY_CHECK(R.string.reglament_check_integrity, new IntegrityCheck()),
    CRYPT_RNG_CHECK(R.string.reglament_check_crypt_rng, new CryptRngCheck());

    public static final Logger LOG = LoggerFactory.getLogger(RegulationCheckType.class);

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Defines the order in which RunChecksTask runs the checks.
     */
    public static RegulationCheckType[] checks = {ENVIRONMENT_CHECK, INTEGRITY_CHECK, CRYPT_RNG_CHECK};
    public static boolean running = false;

    public final int titleRes;
    public final RegulationCheck check;

    RegulationCheckType(int titleRes, RegulationCheck check) {
        this.titleRes = titleRes;
        this.check = check;
    }
}
