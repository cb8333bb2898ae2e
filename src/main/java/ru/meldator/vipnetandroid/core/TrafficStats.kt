/*
 * @Keep protects this immutable traffic snapshot, which holds a start time in milliseconds plus
 * total, user, DNS and service counters.
 */
package ru.meldator.vipnetandroid.core

import androidx.annotation.Keep

@Keep
data class TrafficStats(val startTimeMillis: Long,
                        val totalTraffic: Long,
                        val userTraffic: Long,
                        val dnsTraffic: Long,
                        val serviceTraffic: Long
)
