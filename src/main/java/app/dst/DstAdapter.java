/*
 * Shows DST files in a RecyclerView, one row per DstItem, with the row layout picked by the item's
 * DstState. Binding a row whose file has no CheckDstInfo sends the file to
 * DstFileViewModel.pending and moves its state code from 1 to 2. If a holder is rebound before its
 * old file's check finished, that file goes back from 2 to 1. Clicks on ERROR rows go to
 * onBadDstSelected and clicks on all other rows go to onDstSelected; error rows get their message
 * text from getErrorText.
 */
package app.dst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.CheckDstInfo;
import ru.meldator.vipnetandroidclient.R;

import app.connection.ResultCode;

/**
 * {@link RecyclerView} adapter for DST items
 */
public final class DstAdapter extends RecyclerView.Adapter<DstAdapter.DstViewHolder> {

    public static final Logger log = LoggerFactory.getLogger(DstAdapter.class);

    public List<DstItem> items;
    public final Callbacks callbacks;

    public interface Callbacks {
        void onDstSelected(View view);
        void onBadDstSelected(View view);
        CharSequence getErrorText(int code);
    }

    public DstAdapter(Callbacks callbacks, List<DstItem> initialItems) {
        this.callbacks = callbacks;
        this.items = initialItems;
    }

    /**
     * The view type is the DstState ordinal (NEW 0, CHECKING 1, OK 2, ERROR 3), and
     * onCreateViewHolder maps it back through DstItem.VALUES, so both sides always agree.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).second.ordinal();
    }

    @Override
    public void onBindViewHolder(DstViewHolder holder, int position) {
        log.debug("bind {} → {}", position, items.get(position).first.toString());
        DstItem item = items.get(position);

        // reset the state of the previously bound file if its check has not finished
        if (holder.item != null && holder.item.checkInfo == null) {
            log.debug("interrupt {}", holder.item.toString());
            // Only a queued file (2) returns to new (1); a file in state 3 keeps its state. The
            // next bind of that file moves it to queued again.
            if (holder.item.state == 2) {
                holder.item.state = 1;
            }
        }

        holder.item = item.first;
        log.trace("dst bind {}", item.toString());

        // A file without CheckDstInfo is sent for checking on every bind. Scrolling it out and
        // back in sends another DstRequest, even if the file is already checking (state 3).
        if (holder.item.checkInfo == null) {
            log.debug("dst check required for {}", holder.item.toString());
            if (holder.item.state == 1) {
                holder.item.state = 2;
            }
            DstFileViewModel.pending.accept(new DstRequest(holder.item.file, null));
        } else {
            log.debug("dst check NOT required for {}", holder.item.toString());
        }

        // info may be null here. New and Checking holders ignore it, and OkViewHolder then leaves
        // its detail views unchanged. ErrorViewHolder reads info unconditionally, relying on
        // DstItem.create giving ERROR only to files that have CheckDstInfo.
        holder.bindInfo(holder.item.checkInfo);
    }

    @Override
    public DstViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch covers all four DstState values, so holder is non-null for any view type
        // produced by getItemViewType.
        DstViewHolder holder = null;
        switch (DstItem.VALUES[viewType]) {
            case NEW: {
                holder = new NewViewHolder(parent);
                holder.setClickListener(callbacks::onDstSelected);
                break;
            }
            case CHECKING: {
                holder = new CheckingViewHolder(parent);
                holder.setClickListener(callbacks::onDstSelected);
                break;
            }
            case ERROR: {
                holder = new ErrorViewHolder(parent);
                holder.setClickListener(callbacks::onBadDstSelected);
                break;
            }
            case OK: {
                // The OK layout is inflated here because OkViewHolder takes a ready view, which
                // lets ErrorViewHolder pass its own layout to the same constructor.
                holder = new OkViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.keysetup_dst_file_item_ok, parent, false));
                holder.setClickListener(callbacks::onDstSelected);
                break;
            }
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Inner rather than static so that holders can reach the adapter's callbacks; subclasses only
     * choose the layout and what bindInfo shows.
     */
    public abstract class DstViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameView;
        public TextView pathView;
        public ImageView iconView;

        /**
         * The file last bound to this holder, null until the first bind; onBindViewHolder reads it
         * to reset that file's state when the holder is reused.
         */
        public DstFile item;

        public DstViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.dst_file);
            pathView = itemView.findViewById(R.id.dst_path);
            iconView = itemView.findViewById(R.id.storageIcon);
        }

        /**
         * Requires item.storageRoot to be set; DstFile leaves it null when the file's parent lies
         * under no StorageLocation directory.
         */
        public final void bindCommon() {
            fileNameView.setText(item.name);
            pathView.setText(item.parentPath);
            iconView.setImageResource(item.storageRoot.iconRes);
        }

        public abstract void bindInfo(CheckDstInfo info);

        public final void setClickListener(View.OnClickListener actionListener) {
            itemView.setOnClickListener(actionListener);
        }
    }

    public final class NewViewHolder extends DstViewHolder {

        public NewViewHolder(ViewGroup root) {
            super(LayoutInflater.from(root.getContext())
                    .inflate(R.layout.keysetup_dst_file_item_new, root, false));
        }

        @Override
        public void bindInfo(CheckDstInfo info) {
            bindCommon();
        }
    }

    public final class CheckingViewHolder extends DstViewHolder {

        public CheckingViewHolder(ViewGroup root) {
            super(LayoutInflater.from(root.getContext())
                    .inflate(R.layout.keysetup_dst_file_item_checking, root, false));
        }

        @Override
        public void bindInfo(CheckDstInfo info) {
            bindCommon();
        }
    }

    /**
     * Not final because ErrorViewHolder extends it to show the same node, creation and expiry
     * fields above its error list.
     */
    public class OkViewHolder extends DstViewHolder {

        public TextView nodeNameView;
        public TextView createdView;
        public TextView arrowView;
        public TextView expiresView;

        public OkViewHolder(View itemView) {
            super(itemView);
            nodeNameView = itemView.findViewById(R.id.dstNodeName);
            createdView = itemView.findViewById(R.id.dstCreated);
            arrowView = itemView.findViewById(R.id.rightArrow);
            expiresView = itemView.findViewById(R.id.licenseExpires);
        }

        @Override
        public void bindInfo(CheckDstInfo info) {
            bindCommon();

            // The creation date and arrow appear only when the node name is non-empty and a
            // creation time exists. expiresView then becomes visible, with empty text when no
            // expiry date is present.
            if (info != null) {
                if (!info.getNodeName().isEmpty()) {
                    nodeNameView.setText(info.getNodeName());
                    nodeNameView.setVisibility(View.VISIBLE);

                    Date created = info.getCreationTime();
                    if (created != null) {
                        createdView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(created));
                        createdView.setVisibility(View.VISIBLE);
                        arrowView.setVisibility(View.VISIBLE);

                        Date expires = info.getLicenseExpiryTime();
                        if (expires != null) {
                            expiresView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(expires));
                        } else {
                            expiresView.setText("");
                        }
                        expiresView.setVisibility(View.VISIBLE);
                    } else {
                        createdView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                        expiresView.setVisibility(View.GONE);
                    }
                } else {
                    nodeNameView.setVisibility(View.GONE);
                    createdView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    expiresView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final class ErrorViewHolder extends OkViewHolder {

        public TextView errorsView;

        public ErrorViewHolder(ViewGroup root) {
            super(LayoutInflater.from(root.getContext())
                    .inflate(R.layout.keysetup_dst_file_item_error, root, false));
            errorsView = itemView.findViewById(R.id.errors);
        }

        @Override
        public void bindInfo(CheckDstInfo info) {
            super.bindInfo(info); // show OK fields

            // Messages are joined with a line break between them: results A and B give "A\nB", one
            // result gives just its text, and no results leave the view empty.
            StringBuilder errorText = new StringBuilder();
            boolean first = true;
            for (ResultCode cr : info.getResults()) {
                if (first) {
                    first = false;
                } else {
                    errorText.append("\n");
                }
                errorText.append(callbacks.getErrorText(cr.messageRes));
            }
            errorsView.setText(errorText.toString());
        }
    }
}
