package app.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;

public class FileInfoFragment extends BaseLoaderFragment {
    public static final Logger LOG = LoggerFactory.getLogger(FileInfoFragment.class);
    public String filePath;
    public File file;

    @Override
    public final String getTitle() {
        // "null" is shown when no path was passed in the arguments.
        if (this.file == null) {
            return "null";
        } else {
            // For a missing file the title reads like "app.log not exists".
            return this.file.exists() ? this.file.getName() : this.file.getName() + " not exists";
        }
    }

    @Override
    public final void initViews() {
    }

    public static void show(h.e_2 activity, String filePath) {
        Bundle args = new Bundle();
        // The path travels in the fragment arguments under "filePath", so it survives fragment
        // recreation.
        args.putString("filePath", filePath);
        Fragment fragment = new FileInfoFragment();
        fragment.x0(args);
        FragmentManager fragmentManager = activity.C();
        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
        fragmentTransaction.h(R.id.container, fragment);
        fragmentTransaction.c(null);
        fragmentTransaction.d();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before super.onCreateView, because that call reads getTitle and so reads
        // file.
        this.filePath = this.m.getString("filePath");
        // When the argument is absent, file stays null and the loader gets a null path.
        if (this.filePath != null) {
            this.file = new File(this.filePath);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final d1.b_2<List<String>> createLoader(Context context) {
        return new FileLoader(context, this.filePath);
    }

    /**
     * A static nested class, which the base class requires of any loader.
     */
    public static final class FileLoader extends d1.a_2<List<String>> {
        public final String filePath;

        public FileLoader(Context context, String filePath) {
            super(context);
            this.filePath = filePath;
        }
    }
}
