package ru.meldator.vipnetandroidclient.ui.main;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.monitor2.StatusChangedEvent;
import app.settings2.StatusStore;
import io.reactivex.Observable;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Base of the screens shown before the main screen (key setup and install): they follow the VPN
 * status changes and move on to the main screen.
 */
public class BaseActivity extends AppCompatActivity {

    /** Status changes of the VPN service. */
    public static final class Notifier {
        public final StatusStore statusStore;

        public Notifier(StatusStore statusStore) {
            this.statusStore = statusStore;
        }

        public Observable<StatusChangedEvent> events() {
            return statusStore.observeStatusChanges();
        }
    }

    public Notifier notifier() {
        return new Notifier(CaltaLioClientApp.getDi().getStatusStore());
    }

    /** While the app is still starting, the main screen shows the progress. */
    public void onStartupPending() {
        startMainActivity();
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
