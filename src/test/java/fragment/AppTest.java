/*
 * Base for the Robolectric tests. Each test writes files under the emulated external storage,
 * launches MainActivity, then drives it by tapping views and idling the main looper, as a user
 * would. Lists fill asynchronously, so load and waitFor poll until the list or its no-documents
 * view appears. Rows are read by binding every adapter position into a fresh holder, so rows,
 * tapRow and rowViews do not depend on what the RecyclerView has laid out.
 */
package fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.i.documentviewerfragment.MainActivity;
import com.js.documentmanager.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.MediaStoreProvider;

/** Runs MainActivity as the app joins it, on documents put in its external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set by launch; every helper that reads views needs launch to have run first.
     */
    protected MainActivity activity;

    @Before
    public void registerMediaStore() throws ReflectiveOperationException {
        // Registers MediaStoreProvider under the MediaStore authority, so the app's MediaStore
        // queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots in a static cache, but each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static File file(String path, String text) throws IOException {
        // path is relative to external storage. Parent folders are created, and the text is
        // written as UTF-8, replacing any earlier content.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    protected void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    protected static void idle() {
        // Runs the main-looper tasks due within the next 50 ms of looper time, so posted work such
        // as postAppbarTitle and committed fragment transactions takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of a 10 ms real sleep plus an idle, about 3 s of wall time, before
        // the final assert fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected String title() {
        return activity.toolbar.getTitle().toString();
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen on top of the container. */
    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** Grants the storage permission that the list asked for, as a user would. */
    protected void grantAsked() {
        // Takes the last request the activity made and replays the user's grant. It first grants
        // in the shadow application so later permission checks pass, then goes through
        // MainActivity's result handler, which forwards RESULT_OK to the shown screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Taps a Home entry and waits for its list. */
    protected List<String> openList(int entry) throws InterruptedException {
        tap(entry);
        return load();
    }

    /** Grants storage if the list asked for it, and waits for the list. */
    protected List<String> load() throws InterruptedException {
        // Only a list that lacked storage asks. When grantStorage ran before launch, no request is
        // recorded and this goes straight to waiting.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            grantAsked();
        }
        RecyclerView list = activity.findViewById(R.id.card_recycler_second);
        View none = activity.findViewById(R.id.flNoFounds);
        waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        return rows();
    }

    /** The rows of the shown list, each bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected List<View> rowViews() {
        idle();
        RecyclerView list = activity.findViewById(R.id.card_recycler_second);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets its own holder, so no row is recycled over another. viewType 0
            // suits DataAdapter, which defines no view types.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    protected List<String> rows() {
        List<String> names = new ArrayList<>();
        for (View row : rowViews()) {
            names.add(((TextView) row.findViewById(R.id.tv_row_name)).getText().toString());
        }
        return names;
    }

    protected void tapRow(String name) {
        // A name that is not in the list gives indexOf -1, and get then throws
        // IndexOutOfBoundsException.
        rowViews().get(rows().indexOf(name)).performClick();
        idle();
    }

    protected static void grantStorage() {
        // Granting before launch lets the lists read storage without any request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
