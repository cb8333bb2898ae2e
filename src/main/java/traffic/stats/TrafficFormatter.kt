/*
 * Turns byte or bit counts into short text with 1024-based K, M and G steps. formatBytes and
 * formatBits both pass to formatValue, which picks a tier by comparing against each base and its
 * ten-times limit. Unit labels start as the defaults below and are replaced once loadUnits reads
 * string resources.
 */
package traffic.stats

import android.content.Context
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import java.util.Locale

/**
 * Traffic formatter
 */
object TrafficFormatter {
    val logger = LoggerFactory.getLogger(TrafficFormatter::class.java)

    val kiloBase = 1024.0f
    /**
     * Below a limit a value prints with one decimal, and from the limit up to the next base it
     * prints as a truncated integer.
     */
    val kiloLimit = kiloBase * 10f
    val megaBase = kiloBase * kiloBase
    val megaLimit = megaBase * 10f
    val gigaBase = megaBase * kiloBase
    val gigaLimit = gigaBase * 10f

    var bytesUnit = "B"
    var bitsUnit = "b/s"
    var kiloUnit = "K"
    var megaUnit = "M"
    var gigaUnit = "G"

    @JvmStatic
    fun loadUnits(context: Context) {
        bytesUnit = context.getString(R.string.traffic_stats_bytes)
        bitsUnit = context.getString(R.string.traffic_stats_bps)
        kiloUnit = context.getString(R.string.traffic_stats_kilo)
        megaUnit = context.getString(R.string.traffic_stats_mega)
        gigaUnit = context.getString(R.string.traffic_stats_giga)
    }

    @JvmStatic
    fun formatBits(value: Long): String {
        // Bytes become bits first: 2000 gives 16000, which is past kiloLimit, so it prints as 15
        // with the kilo unit.
        return formatValue(value * 8, bitsUnit)
    }

    @JvmStatic
    fun formatBytes(value: Long): String {
        return formatValue(value, bytesUnit)
    }

    fun formatValue(value: Long, postfix: String): String {
        val floatValue = value.toFloat()
        return when {
            floatValue < kiloBase -> {
                String.format(Locale.US, "%d %s", value, postfix)
            }
            floatValue < kiloLimit -> {
                // The prefix comes before the postfix, so 1536 bytes gives 1.5 followed by
                // kiloUnit and bytesUnit.
                String.format(Locale.US, "%.1f %s$postfix", floatValue / kiloBase, kiloUnit)
            }
            floatValue < megaBase -> {
                String.format(Locale.US, "%d %s$postfix", (floatValue / kiloBase).toInt(), kiloUnit)
            }
            floatValue < megaLimit -> {
                String.format(Locale.US, "%.1f %s$postfix", floatValue / megaBase, megaUnit)
            }
            floatValue < gigaBase -> {
                String.format(Locale.US, "%d %s$postfix", (floatValue / megaBase).toInt(), megaUnit)
            }
            floatValue < gigaLimit -> {
                String.format(Locale.US, "%.1f %s$postfix", floatValue / gigaBase, gigaUnit)
            }
            else -> {
                // There is no unit above giga, so very large values stay in whole gigas.
                String.format(Locale.US, "%d %s$postfix", (floatValue / gigaBase).toInt(), gigaUnit)
            }
        }
    }
}
