/*
 * Pairs a task type with a privilege tier and carries them across Android Parcels; the task is
 * written before the privilege, and the Parcel constructor reads them back in that same order, so
 * both must change together.
 */
package vpn.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry mapping task to privilege level.
 */
public final class TaskEntry implements Parcelable {
    public final PrivilegeTier privilege;
    public final TaskType task;

    public TaskEntry(TaskType task, PrivilegeTier privilege) {
        this.task = task;
        this.privilege = privilege;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, TASK_VPN_HOST with MAXIMUM gives "0017-VPN Host:MAXIMUM".
        return task + ":" + privilege;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(task, flags);
        dest.writeParcelable(privilege, flags);
    }

    public static final Parcelable.Creator<TaskEntry> CREATOR = new Parcelable.Creator<TaskEntry>() {
        @Override
        public TaskEntry createFromParcel(Parcel in) {
            return new TaskEntry(in);
        }

        @Override
        public TaskEntry[] newArray(int size) {
            return new TaskEntry[size];
        }
    };

    public TaskEntry(Parcel in) {
        // Codes with no matching constant come back as TASK_UNKNOWN and DEFAULT through the enums'
        // creators.
        task = in.readParcelable(TaskEntry.class.getClassLoader());
        privilege = in.readParcelable(TaskEntry.class.getClassLoader());
    }
}
