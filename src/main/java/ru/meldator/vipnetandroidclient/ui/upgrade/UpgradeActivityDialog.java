package ru.meldator.vipnetandroidclient.ui.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection2.DispatchingCallback;
import app.connection2.ViewUpdateCallback;
import app.update.UpdatePackage;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import upgrade.InstallApkCoroutine;
import upgrade.KnoxInstallViewModel;
import upgrade.UpgradeListAdapter;

/**
 * Activity of a software upgrade: it lists the ready update packages that the upgrade service
 * opens it with (EXTRA_PACKAGES); a tap installs one over Knox (InstallApkCoroutine). While the install view model reports an install in progress it
 * shows the install-progress dialog (DispatchingCallback), and it toasts the view model's messages
 * (ViewUpdateCallback). The user either continues the upgrade (the upgrade service shows the
 * available upgrades) or finishes it.
 */
public class UpgradeActivityDialog extends AppCompatActivity implements UpgradeListAdapter.UpgradeItemListener {
    public static final Logger LOG = LoggerFactory.getLogger(UpgradeActivityDialog.class);
    public static final Logger logger = LOG;
    /** The ready update packages to list, an ArrayList of UpdatePackage. */
    public static final String EXTRA_PACKAGES = "packages";

    /** The install-progress dialog while it is shown, else null. */
    public DialogFragment installDialog;

    private KnoxInstallViewModel viewModel;

    public KnoxInstallViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(KnoxInstallViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        setTitle(R.string.upgrade_soft_available_updates);
        @SuppressWarnings("unchecked")
        List<UpdatePackage> packages = (List<UpdatePackage>) getIntent().getSerializableExtra(EXTRA_PACKAGES);
        RecyclerView list = findViewById(R.id.upgrade_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new UpgradeListAdapter(packages != null ? packages : Collections.emptyList(), this));
        getViewModel().getInstallProgress().observe(this, new DispatchingCallback(this, 6));
        getViewModel().getMessage().observe(this, new ViewUpdateCallback(this, 6));
    }

    /** Installs the tapped update; the progress dialog shows first, the install then runs on the main thread. */
    @Override
    public void onItemClick(UpdatePackage item) {
        LOG.debug("Install {}", item);
        getViewModel().getInstallProgress().setValue(true);
        new Handler(Looper.getMainLooper()).post(new InstallApkCoroutine(this, item.apkFile, getViewModel())::run);
    }

    /** Goes on with the upgrade: the upgrade service shows the available upgrades. */
    public void continueUpgrade() {
        LOG.debug("Continue upgrade");
        UpgradeSoftService.startAction(this, UpgradeSoftService.SHOW_UPGRADES_ACTION);
        finish();
    }

    public void finishUpgrade() {
        LOG.debug("Finish upgrade");
        finish();
    }
}
