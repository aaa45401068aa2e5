/*
 * Covers how lists load and filter. It tests the PDF list read through MediaStore across nested
 * folders and an empty list's no-documents view. It also tests name search through the toolbar's
 * search view and the permission path from rationale dialog to request to loaded rows. Each test
 * lays out its files before launching, because lists are built when they open.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.js.documentmanager.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The PDF list through MediaStore, the empty list, search and the storage permission. */
public class ListsTest extends AppTest {

    @Test
    public void pdfListComesFromMediaStoreAndOpensWithItsSizeInKilobytes() throws Exception {
        // 3009 bytes: the nine-character header plus 3000 letters. The file screen receives this
        // as size 2, that is 2.94 KiB rounded down.
        File report = file("a/b/report.pdf", "%PDF-1.4 " + "r".repeat(3000));
        file("c/manual.pdf", "%PDF-1.4");
        // A text file in storage that must not appear in the PDF list.
        file("notes.txt", "n");
        grantStorage();
        launch();
        List<String> rows = openList(R.id.home_pdf);
        // Sorted because the list's order is not what is checked.
        rows.sort(null);
        assertEquals(Arrays.asList("manual", "report"), rows);
        tapRow("report");
        assertEquals(report.getAbsolutePath(), shown().getArguments().getString("path"));
        assertEquals(2, shown().getArguments().getInt("size"));
    }

    @Test
    public void aListWithNoDocumentShowsNoFoundsAndSearchKeepsIt() throws Exception {
        file("a.doc", "a");
        grantStorage();
        launch();
        assertEquals(0, openList(R.id.home_xls).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flNoFounds).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_recycler_second).getVisibility());
        // The test treats the search view's first child as its query field. Typing there must not
        // hide the no-documents view.
        activity.onOptionsItemSelected(activity.searchItem);
        ((EditText) activity.searchView.getChildAt(0)).setText("a");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flNoFounds).getVisibility());
    }

    @Test
    public void searchFiltersRowsByNameInAnyCase() throws Exception {
        file("Report.txt", "r");
        file("x/old-report.txt", "o");
        file("plan.txt", "p");
        grantStorage();
        launch();
        openList(R.id.home_txt);
        assertTrue(activity.searchItem.isVisible());
        activity.onOptionsItemSelected(activity.searchItem);
        assertTrue(activity.searchView.isSearchOpen());
        EditText query = (EditText) activity.searchView.getChildAt(0);
        // Filtering ignores case, so "REPORT" matches at the start and in the middle of a name and
        // leaves out plan.txt.
        query.setText("REPORT");
        List<String> rows = rows();
        rows.sort(null);
        assertEquals(Arrays.asList("Report.txt", "old-report.txt"), rows);
        query.setText("");
        assertEquals(3, rows().size());
    }

    @Test
    public void withoutStorageTheListAsksAfterItsRationaleAndLoadsOnGrant() throws Exception {
        file("a.doc", "a");
        launch();
        // With the rationale flag set, tapping the entry must show the explanation dialog before
        // anything is requested.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tap(R.id.home_doc);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing loads until the grant arrives.
        assertTrue(rows().isEmpty());
        assertEquals(Arrays.asList("a.doc"), load());
    }
}
