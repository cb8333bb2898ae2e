/*
 * Overwrites every entry of a FileHashCache with the fixed value "12345678", logging each entry's
 * value before and after the change, and then calls save() on the cache.
 */
package app.debug

import android.content.Context
import app.filehash.FileHashCache

/** Debug function: повредить сумму контрольную сумму на уровне окружения */
fun damageEnvironmentChecksum(context: Context) {
    FileHashCache(context)
            .apply {
                keys
                        .forEach {
                            DebugLog.log.debug("{} before: {}", it, get(it))
                            put(it, "12345678")
                            DebugLog.log.debug("{} after: {}", it, get(it))
                        }
                save()
            }
}
