/*
 * Holds a row's icon and switch, found by id once when the holder is created, so each bind reuses
 * them without searching the view tree.
 */
package app.applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import ru.meldator.vipnetandroidclient.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public Switch switchView;

    public AppViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.app_icon);
        switchView = itemView.findViewById(R.id.app_switch);
    }
}
