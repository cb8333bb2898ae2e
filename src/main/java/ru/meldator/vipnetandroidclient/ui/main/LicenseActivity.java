package ru.meldator.vipnetandroidclient.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.ScreenClickRouter;
import app.ui.SwitchClickListener;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Shows the licence agreement until it is accepted. Accepting stores the acceptance and goes on
 * (to the main screen, carrying this screen's data and extras, or back to the caller that asked
 * for a result); declining clears it and closes the screen.
 */
public class LicenseActivity extends AppCompatActivity {

    public static final Logger LOG = LoggerFactory.getLogger(LicenseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CaltaLioClientApp.getDi().getPreferencesStore().isLicenseAccepted()) {
            proceed();
            return;
        }
        setContentView(R.layout.activity_license);
        findViewById(R.id.license_accept_button).setOnClickListener(new ScreenClickRouter(this, 9));
        findViewById(R.id.license_decline_button).setOnClickListener(new SwitchClickListener(this, 9));
    }

    public void onAcceptClicked() {
        LOG.info("USER: licence accepted");
        CaltaLioClientApp.getDi().getCoreSettings().logAudit("Licence agreement accepted");
    }

    public void onLicenseAccepted() {
        setResult(RESULT_OK);
    }

    public void onLicenseDeclined() {
        LOG.info("USER: licence declined");
        setResult(RESULT_CANCELED);
    }

    public void proceed() {
        onLicenseAccepted();
        if (getCallingActivity() == null) {
            Intent main = new Intent(this, MainActivity.class);
            Intent intent = getIntent();
            if (intent != null) {
                main.setData(intent.getData());
                if (intent.getExtras() != null) {
                    main.putExtras(intent.getExtras());
                }
            }
            startActivity(main);
        }
        finish();
    }
}
