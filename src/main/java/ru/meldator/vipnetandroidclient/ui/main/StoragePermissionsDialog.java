package ru.meldator.vipnetandroidclient.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.MultiActionClickListener;
import ru.meldator.vipnetandroidclient.R;

/**
 * Dialog screen telling the user that reading the key file needs the storage permission.
 */
public class StoragePermissionsDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permissions);
        findViewById(R.id.storage_permissions_close).setOnClickListener(new MultiActionClickListener(this, 13));
    }
}
