/*
 * Shows a list of result codes in a RecyclerView, one row per code in the given list. Each row is
 * inflated from the error-item layout, and its holder looks up the header and message text views
 * once, so binding only sets text and visibility.
 */
package install;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.connection.ResultCode;
import ru.meldator.vipnetandroidclient.R;

public final class KeysetupErrorAdapter extends RecyclerView.Adapter {

    public ArrayList<ResultCode> items;

    public KeysetupErrorAdapter(ArrayList<ResultCode> items) {
        this.items = items;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ErrorViewHolder holderImpl = (ErrorViewHolder) holder;
        ResultCode item = items.get(i);
        holderImpl.headerView.setText(item.messageRes);
        // A description resource id of zero or less means the code has no description. The message
        // view is then hidden rather than left showing the text of a recycled row.
        if (item.descriptionRes > 0) {
            holderImpl.messageView.setText(item.descriptionRes);
            holderImpl.messageView.setVisibility(View.VISIBLE);
        } else
            holderImpl.messageView.setVisibility(View.GONE);
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attach lets the RecyclerView add the row itself.
        View view = inflater.inflate(R.layout.keysetup_error_item, parent, false);
        return new ErrorViewHolder(view);
    }

    @Override public final int getItemCount() {
        return items.size();
    }

    public final class ErrorViewHolder extends RecyclerView.ViewHolder {
        public TextView headerView;
        public TextView messageView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            headerView = (TextView) itemView.findViewById(R.id.error_header_text_view);
            messageView = (TextView) itemView.findViewById(R.id.error_text_view);
        }
    }
}
