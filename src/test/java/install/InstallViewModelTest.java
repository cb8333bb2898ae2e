/*
 * Drives InstallViewModel through the shared StatusStore and binds one KeysetupErrorAdapter row
 * inside a bare FrameLayout to check what that row shows.
 */
package install;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ResultCode;
import app.connection.ServiceState;
import app.di3.AppInjectorHolder;
import app.settings2.StatusStore;

/** Key setup: the install state is read from the service status, and errors are listed one row per result code. */
@RunWith(RobolectricTestRunner.class)
public class InstallViewModelTest {

    @Test
    public void installStateFollowsTheServiceStatus() {
        StatusStore store = AppInjectorHolder.getInjector().appComponent.getStatusStore();
        store.setServiceState(ServiceState.NO_DST);
        // A fresh view model is built for each state, so each check does not depend on whether an
        // existing one would follow later store changes. The mapping checked is NO_DST to PENDING,
        // CONFIGURING to IN_PROGRESS and READY to INSTALLED.
        assertEquals(InstallState2.PENDING, new InstallViewModel().status.getValue());
        store.setServiceState(ServiceState.CONFIGURING);
        assertEquals(InstallState2.IN_PROGRESS, new InstallViewModel().status.getValue());
        store.setServiceState(ServiceState.READY);
        assertEquals(InstallState2.INSTALLED, new InstallViewModel().status.getValue());
    }

    @Test
    public void errorRowShowsTheMessageAndHidesAMissingDescription() {
        // One result code gives exactly one row, which the item count check at the end confirms.
        KeysetupErrorAdapter adapter = new KeysetupErrorAdapter(new ArrayList<>(List.of(ResultCode.INCORRECT_PASSWORD)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // View type 0 is passed. The holder is then cast to ErrorViewHolder, so the test fails at
        // the cast if the adapter creates any other holder type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        KeysetupErrorAdapter.ErrorViewHolder row = (KeysetupErrorAdapter.ErrorViewHolder) holder;
        assertEquals(parent.getContext().getString(ResultCode.INCORRECT_PASSWORD.messageRes), row.headerView.getText().toString());
        // The row for INCORRECT_PASSWORD has no description, so the message view is expected to be
        // GONE rather than visible and empty.
        assertEquals(View.GONE, row.messageView.getVisibility());
        assertEquals(1, adapter.getItemCount());
    }
}
