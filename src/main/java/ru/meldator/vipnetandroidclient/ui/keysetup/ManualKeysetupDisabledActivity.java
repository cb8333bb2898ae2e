package ru.meldator.vipnetandroidclient.ui.keysetup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.meldator.vipnetandroidclient.R;

/**
 * Opened instead of the key setup when there are no keys and the UI is restricted: the user cannot
 * set the keys up here, so the screen only says so.
 */
public class ManualKeysetupDisabledActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.keysetup_disabled_message);
        setContentView(message);
    }
}
