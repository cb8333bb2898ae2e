/*
 * Pairs a DstFile with the DstState that picks its row layout; create derives that state in
 * priority order.
 */
package app.dst;

import android.util.Pair;

import ru.meldator.vipnetandroid.core.CheckDstInfo;

public final class DstItem extends Pair<DstFile, DstItem.DstState> {

    public enum DstState {
        NEW, CHECKING, OK, ERROR
    }

    public static final DstState[] VALUES = DstState.values();

    public DstItem(DstFile file, DstState state) {
        super(file, state);
    }

    /**
     * A checking file (state 3) is CHECKING even if it has a result. Otherwise, no CheckDstInfo
     * gives NEW, result 0 gives OK and any other result gives ERROR.
     */
    public static DstItem create(DstFile file) {
        if (file.isChecking()) {
            return new DstItem(file, DstState.CHECKING);
        } else {
            CheckDstInfo info = file.checkInfo;
            if (info == null) {
                return new DstItem(file, DstItem.DstState.NEW);
            } else {
                if (info.getResult() == 0) {
                    return new DstItem(file, DstItem.DstState.OK);
                } else {
                    return new DstItem(file, DstItem.DstState.ERROR);
                }
            }
        }
    }

    @Override
    public String toString() {
        return second.name() + "->" + first.toString();
    }
}
