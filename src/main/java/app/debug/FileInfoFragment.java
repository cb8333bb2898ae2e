/*
 * Debug screen that shows the text of one file whose path arrives in the fragment arguments. show
 * builds those arguments and pushes the fragment onto the back stack. onCreateView turns the path
 * into a File before the base class reads the title, and the base class's loader then runs
 * FileLoader, which reads the file off the main thread.
 */
package app.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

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
        // There are three title cases: no path gives "null", an existing file gives its name, and
        // a missing file gives, for example, "app.log not exists".
        if (this.file == null) {
            return "null";
        } else {
            return this.file.exists() ? this.file.getName() : this.file.getName() + " not exists";
        }
    }

    @Override
    public final void initViews() {
    }

    public static void show(AppCompatActivity activity, String filePath) {
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        Fragment fragment = new FileInfoFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // Adding the transaction to the back stack lets back navigation return to the screen that
        // was replaced.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The path is read here, before super.onCreateView, because the base class sets the
        // toolbar title from getTitle during that call.
        this.filePath = this.getArguments().getString("filePath");
        if (this.filePath != null) {
            this.file = new File(this.filePath);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Loader<List<String>> createLoader(Context context) {
        return new FileLoader(context, this.filePath);
    }

    /**
     * A static nested class, so the loader holds no reference to the fragment and meets the loader
     * manager's rule against inner member loader classes.
     */
    public static final class FileLoader extends AsyncTaskLoader<List<String>> {
        public final String filePath;

        public FileLoader(Context context, String filePath) {
            super(context);
            this.filePath = filePath;
        }

        @Override
        protected void onStartLoading() {
            // Forces a fresh load each time loading starts; no result is kept between starts.
            forceLoad();
        }

        /**
         * The file's lines; a missing path or an unreadable file gives one line saying so.
         */
        @Override
        public List<String> loadInBackground() {
            List<String> lines = new ArrayList<>();
            if (filePath == null) {
                lines.add("null");
                return lines;
            }
            try {
                // Reads the whole file as UTF-8; bytes that are not valid UTF-8 raise an
                // IOException and take the error path below.
                lines.addAll(Files.readAllLines(new File(filePath).toPath(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                LOG.error("Can't read file {}", filePath, e);
                lines.add("Can't read " + filePath + ": " + e);
            }
            return lines;
        }
    }
}
