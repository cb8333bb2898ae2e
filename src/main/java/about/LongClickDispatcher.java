/*
 * Runs one of two long-click actions chosen by kind: 0 shows the About screen's version info, and
 * any other value rewrites the app access-control setting in the debug fragment. onLongClick
 * returns true in both branches, so the long click is always consumed.
 */
package about;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchAppsAccessControlFragment;

import app.connection.FilterMode;

/**
 * Диспетчер длительных кликов: обработчик выбирается по значению {@code kind}.
 */
public final class LongClickDispatcher implements View.OnLongClickListener {
    
    public final int kind;
    public final Fragment target;
    
    public LongClickDispatcher(Fragment target, int associatedIcon) {
        this.kind = associatedIcon;
        this.target = target;
    }
    
    @Override
    public boolean onLongClick(View view) {    //NOPMD
        
        switch(kind) {
            case 0: {
                AboutFragment target = (AboutFragment) this.target;
                final Logger mylogger = AboutFragment.logger;
                target.showVersionInfo();
                break;
            }
    
            default: {
                DebugSwitchAppsAccessControlFragment target = (DebugSwitchAppsAccessControlFragment) this.target;
    
                AppSettings prefs = target.getIplirPrefs();
                FilterMode it = target.getIplirPrefs().getAccessControlMode();
                target.getIplirPrefs();
                // Keeps the current access-control mode, passes the negation of core setting
                // override 3 as the second argument, and then applyAccessMode applies the new
                // setting.
                prefs.setAppAccessControlMode(it, !AppSettings.core.getSettingOverride(3));
    
                target.applyAccessMode();
    
                break;
            }
        }
        return true;
    }
    
    
}
