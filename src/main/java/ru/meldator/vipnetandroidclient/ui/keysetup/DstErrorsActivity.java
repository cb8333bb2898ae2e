/*
 * Shows a list of ResultCode entries passed in the intent under EXTRA_RESULTS, and wires the OK
 * and close buttons. createIntent packs the list, whether it is called statically or through
 * Companion. onCreate unpacks the list and falls back to an empty one. It then hands the list to a
 * KeysetupErrorAdapter in a vertical RecyclerView.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import about.ClickDispatcher;
import app.connection.ResultCode;
import app.ui.MultiActionClickListener;
import install.KeysetupErrorAdapter;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity;

/**
 * Lists the results of a DST check that failed ("badDstResultsExtra"). OK returns RESULT_OK to the
 * caller, closing the screen returns nothing.
 */
public final class DstErrorsActivity extends BaseAppLockActivity {
    public static final String EXTRA_RESULTS = "badDstResultsExtra";
    /**
     * companion and Companion are the same instance, so both spellings reach one createIntent.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    public static final class Companion {
        public final Intent createIntent(Context context, ArrayList<ResultCode> results) {
            return new Intent(context, DstErrorsActivity.class).putParcelableArrayListExtra(EXTRA_RESULTS, results);
        }
    }

    public static Intent createIntent(Context context, ArrayList<ResultCode> results) {
        return companion.createIntent(context, results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dst_errors);
        ArrayList<ResultCode> results = getIntent().getParcelableArrayListExtra(EXTRA_RESULTS);
        // A missing extra, as when the screen is started without createIntent or with a null list,
        // gives an empty list, so the adapter never gets null and the screen shows no rows.
        if (results == null) {
            results = new ArrayList<>();
        }
        RecyclerView list = findViewById(R.id.dst_errors_list);
        // Without a layout manager the RecyclerView would lay out no rows at all.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new KeysetupErrorAdapter(results));
        findViewById(R.id.dst_errors_ok).setOnClickListener(new ClickDispatcher(this, 6));
        findViewById(R.id.dst_errors_close).setOnClickListener(new MultiActionClickListener(this, 11));
    }
}
