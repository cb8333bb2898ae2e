/*
 * Works out how many days are left on the license read from a file in the dst directory. The
 * answer is shared process-wide and reused for ten minutes. Only a count of zero or more is
 * reused, so after an expiry (-1) every call reads the file again.
 */
package app.core;

import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import java.io.File;
import app.settings2.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.License;

/**
 * Проверка срока действия лицензии для данной версии клиента.
 */
public final class LicenseChecker
{
    public final static Logger log = LoggerFactory.getLogger(LicenseChecker.class);
    public static long lastCheckTime = -1;
    public static int cachedDaysLeft = -1;

    /**
     * Возвращает число дней до окончания лицензии; результат кэшируется на 10 минут.
     * @return число дней, 1000 - без срока окончания, -1 - лицензия истекла, -2 - ошибка загрузки лицензии.
     */
    public static int getLicenseDaysLeft(AppPaths config)
    {
        // The lock is a string literal, and the check and the update of both static fields happen
        // under it.
        synchronized ("mode") {
            int res;

            // The cache is used only when a non-negative count is stored and the last check was
            // less than 600000 ms ago on the uptime clock, which wall-clock changes do not move.
            if (cachedDaysLeft >= 0 && lastCheckTime > 0 && SystemClock.elapsedRealtime() - lastCheckTime < 10 * 60L * 1000) {
                log.trace("license expires days [cached] {}", cachedDaysLeft);
                return cachedDaysLeft;
            }

            res = -2;
            // The timestamp is taken before loading. A failed load therefore starts a new
            // ten-minute window, during which an earlier non-negative count is still returned.
            lastCheckTime = SystemClock.elapsedRealtime();

            try {
                License lic = new License(new File(config.getDstDir(), "meldator.re"));

                Date expiresAt = lic.getExpireAt();
                Date currDate = new Date();

                if (expiresAt != null) {
                    log.trace("license expires {}", License.EXPIRE_FORMAT.format(expiresAt));

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(expiresAt);
                    // One day is added so that the whole expiry day still counts. Integer division
                    // then truncates: 36 hours left gives 129600000 / 86400000 = 1.
                    calendar.add(Calendar.DATE, 1);

                    expiresAt = calendar.getTime();
                    log.trace("license expires +1 {}", License.EXPIRE_FORMAT.format(expiresAt));
                    log.trace("current date {}", License.EXPIRE_FORMAT.format(currDate));

                    if (currDate.after(expiresAt)) {
                        cachedDaysLeft = res = -1;
                    } else {
                        int days = (int) ((expiresAt.getTime() - currDate.getTime()) / 86400000);
                        cachedDaysLeft = res = days;
                    }
                }
                else {
                    // A license without an expiry date is reported as 1000.
                    cachedDaysLeft = res = 1000;
                }
            } catch (FileNotFoundException ignored) {
            } catch (IOException e) {
                log.error("Error loading license", e);
            }
            return res;
        }
    }
}
