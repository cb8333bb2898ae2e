package ru.meldator.vipnetandroidclient.ui.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible screen started for a result when a VPN start is requested: it returns at once, so the
 * caller's result callback runs with the app in the foreground and starts the VPN from there.
 */
public class CallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
