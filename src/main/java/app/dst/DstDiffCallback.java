/*
 * Tells DiffUtil how two DstItem lists differ. Items match only when they wrap the very same
 * DstFile instance. Contents match when the DstState, the checking flag and the CheckDstInfo
 * reference are all equal, so a new CheckDstInfo object with equal data still counts as changed
 * and its row is rebound.
 */
package app.dst;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class DstDiffCallback extends DiffUtil.Callback {

    public final List<DstItem> oldList;
    public final List<DstItem> newList;

    public DstDiffCallback(List<DstItem> oldList, List<DstItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DstItem oldItem = oldList.get(oldItemPosition);
        DstItem newItem = newList.get(newItemPosition);
        return oldItem.second == newItem.second
                && oldItem.first.isChecking() == newItem.first.isChecking()
                && oldItem.first.checkInfo == newItem.first.checkInfo;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DstItem oldItem = oldList.get(oldItemPosition);
        DstItem newItem = newList.get(newItemPosition);
        return oldItem.first == newItem.first;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
