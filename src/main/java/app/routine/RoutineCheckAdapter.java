/*
 * RecyclerView adapter that shows one row per regulation check. Each row shows the check's title
 * and then one of three things, picked from the check's state ordinal as given by
 * CheckStateHelper: nothing, an indeterminate spinner, or a success or failure icon. Rows are
 * inflated once and their views are cached in CheckViewHolder. Binding then only updates those
 * cached views.
 */
package app.routine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.integrity.RegulationCheckType;
import app.solver.CheckStateHelper;
import androidx.core.content.ContextCompat;
import ru.meldator.vipnetandroidclient.R;

public final class RoutineCheckAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Held as passed in, not copied. getItemCount reads its size on each call, so edits to this
     * list show up after the adapter is notified.
     */
    public List<RegulationCheckType> checks;

    /**
     * Caches the three child views so that binding a recycled row does no lookups.
     */
    public final class CheckViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ProgressBar spinner;
        public ImageView icon;

        public CheckViewHolder(View viewItem) {
            super(viewItem);
            name = viewItem.findViewById(R.id.check_name);
            spinner = viewItem.findViewById(R.id.check_spinner);
            icon = viewItem.findViewById(R.id.check_icon);
        }
    }

    public RoutineCheckAdapter(Context context, List<RegulationCheckType> checks) {
        this.context = context;
        this.checks = checks;
    }

    @Override
    public final int getItemCount() {
        return checks.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.routine_control_item, parent, false);
        return new CheckViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Safe only because onCreateViewHolder always returns a CheckViewHolder.
        CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
        RegulationCheckType checkType = checks.get(index);
        checkViewHolder.name.setText(context.getString(checkType.titleRes));

        // Any ordinal outside 0 to 3 matches no case. A recycled row then keeps whatever icon and
        // spinner state it had from its last bind.
        switch (CheckStateHelper.ordinal(checkType.check.state)) {
            case 0: {
                checkViewHolder.icon.setVisibility(View.GONE);
                // INVISIBLE keeps the spinner's space in the row while showing nothing, whereas
                // the icon is GONE.
                checkViewHolder.spinner.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                checkViewHolder.icon.setVisibility(View.GONE);
                checkViewHolder.spinner.setVisibility(View.VISIBLE);
                checkViewHolder.spinner.setIndeterminate(true);
                break;
            }
            case 2:
            // Both finished states share one branch. When the state equals 3 the green success
            // icon is shown, and for 2 the red fail icon.
            case 3: {
                checkViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(
                    context, CheckStateHelper.isSame(checkType.check.state, 3)
                        ? R.drawable.ic_success_green : R.drawable.ic_fail_red
                ));
                checkViewHolder.spinner.setVisibility(View.GONE);
                checkViewHolder.icon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
