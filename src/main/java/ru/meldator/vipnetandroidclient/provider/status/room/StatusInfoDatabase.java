package ru.meldator.vipnetandroidclient.provider.status.room;

import androidx.room.RoomDatabase;

import app.status2.ClientStatusDao;
import app.status2.SoftwareUpdateDao;
import app.status2.StatusInfoDao;

/**
 * The client-status database other applications read through StatusInfoContentProvider: tables
 * StatusInfo, ClientStatusInfo and SoftwareUpdateInfo.
 */
public abstract class StatusInfoDatabase extends RoomDatabase {
    public abstract StatusInfoDao statusInfoDao();

    public abstract ClientStatusDao clientStatusDao();

    public abstract SoftwareUpdateDao softwareUpdateDao();
}
