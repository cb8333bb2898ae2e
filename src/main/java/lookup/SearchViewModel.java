package lookup;

import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search page model: its controller finds the files under a folder whose names contain the
 * search text (the mapper in CallbackDispatcher's default apply turns each (folder, text) pair
 * into a result list).
 */
public class SearchViewModel extends ViewModel {
    private final Controller controller = new Controller();

    public Controller getController() {
        return controller;
    }

    public static final class Controller {
        /** Files under root (walked recursively) whose name contains text, case-insensitively. */
        public List<File> search(String root, CharSequence text) {
            List<File> found = new ArrayList<>();
            if (root != null) {
                String needle = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
                walk(new File(root), needle, found);
            }
            return found;
        }

        private void walk(File dir, String needle, List<File> found) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    walk(child, needle, found);
                } else if (child.getName().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(child);
                }
            }
        }
    }
}
