package app.dst;

import androidx.recyclerview.widget.o_2;

import java.util.List;

public final class DstDiffCallback extends o_2.b_2 {

    public final List<DstItem> oldList;
    public final List<DstItem> newList;

    public DstDiffCallback(List<DstItem> oldList, List<DstItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /**
     * Equal only when the state and the checking flag match and both refer to the very same
     * CheckDstInfo instance (reference equality).
     */
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        DstItem oldItem = oldList.get(oldItemPosition);
        DstItem newItem = newList.get(newItemPosition);
        return oldItem.second == newItem.second
                && oldItem.first.isChecking() == newItem.first.isChecking()
                && oldItem.first.checkInfo == newItem.first.checkInfo;
    }

    /**
     * Rows match only when they wrap the same DstFile instance.
     */
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        DstItem oldItem = oldList.get(oldItemPosition);
        DstItem newItem = newList.get(newItemPosition);
        return oldItem.first == newItem.first;
    }
}
