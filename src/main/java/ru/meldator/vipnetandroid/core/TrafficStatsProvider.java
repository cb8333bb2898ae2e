package ru.meldator.vipnetandroid.core;

/**
 * Source of the traffic counters shown by the traffic statistics dialog.
 */
public interface TrafficStatsProvider {
    TrafficStats getTrafficStats();
}
