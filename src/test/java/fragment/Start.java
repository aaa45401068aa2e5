/*
 * Runs the app headless under Robolectric for a manual look. It copies the folder named by -Ddocs
 * into the emulated external storage, launches MainActivity and prints the Home title and entry
 * labels. When -Dlist names a type, it opens that list and prints each row's name, date and size.
 * All output goes to standard output.
 */
package fragment;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.js.documentmanager.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The README's start, not a test: runs the app in its host, Robolectric, on a copy of the folder
 * -Ddocs=… as its external storage, taps the list -Dlist=… (al, pdf, doc, txt, xls, ppt) when one
 * is named, granting storage when asked, and prints what the screen shows.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Path docs = new File(System.getProperty("docs", "")).getAbsoluteFile().toPath();
        Path storage = Environment.getExternalStorageDirectory().toPath();
        // Files.walk visits a folder before its contents, so each directory exists before files
        // are copied into it.
        for (Path from : Files.walk(docs).collect(Collectors.toList())) {
            Path to = storage.resolve(docs.relativize(from).toString());
            if (Files.isDirectory(from)) {
                Files.createDirectories(to);
            } else {
                // Files.copy fails if the target exists, so storage must not already hold the same
                // relative path.
                Files.copy(from, to);
            }
        }
        launch();
        System.out.println("== " + title());
        for (int entry : HomeFragment.ENTRIES) {
            System.out.println("  [" + ((TextView) activity.findViewById(entry)).getText() + "]");
        }
        String list = System.getProperty("list", "");
        if (!list.isEmpty()) {
            // list must be one of HomeFragment.TYPES. Any other value gives index -1, and the
            // array access throws.
            openList(HomeFragment.ENTRIES[Arrays.asList(HomeFragment.TYPES).indexOf(list)]);
            System.out.println("== " + title());
            List<View> rows = rowViews();
            if (rows.isEmpty()) {
                System.out.println("  No documents found");
            }
            for (View row : rows) {
                System.out.println("  " + text(row, R.id.tv_row_name) + " | " + text(row, R.id.tv_row_date) + " | " + text(row, R.id.tv_row_size));
            }
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
