/*
 * Checks what the file screen does with a document; each test reaches it through openFile with
 * storage already granted. Dialogs are read as ShadowDialog's latest dialog and answered with
 * press. Started activities are read from the shadow activity instead of being launched. Sizes are
 * expected in whole kilobytes rounded down: 5000 bytes, 4.88 KiB, shows as "4kb".
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.js.documentmanager.R;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The file screen's actions: open, share, delete, rename and info. */
public class FileScreenTest extends AppTest {

    private void openFile(int list, String row) throws Exception {
        // Granting first means the list never asks, so openList needs no permission step.
        grantStorage();
        launch();
        openList(list);
        tapRow(row);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void showsTheNameAndTheTypesIcon() throws Exception {
        file("sheet.xls", "x");
        // The XLS list keeps the extension in its row names, unlike the PDF list.
        openFile(R.id.home_xls, "sheet.xls");
        assertEquals("sheet.xls", ((TextView) activity.findViewById(R.id.tv_doc_name)).getText().toString());
        ImageView icon = activity.findViewById(R.id.img_view_doc);
        assertEquals(R.drawable.xls, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openHandsOfficeFilesToAViewerOrSaysNoneIsFound() throws Exception {
        file("a.doc", "a");
        file("b.xlsx", "b");
        file("c.ppt", "c");
        openFile(R.id.home_all, "a.doc");
        // Each pair is a file and the MIME type its Open intent must carry. The expected URI is
        // the FileProvider form of a file at the storage root.
        String[][] cases = {{"a.doc", "application/msword"}, {"b.xlsx", "application/vnd.ms-excel"}, {"c.ppt", "application/vnd.ms-powerpoint"}};
        for (String[] c : cases) {
            // Each pass starts on a file screen: Back returns to the All list, then the pass opens
            // its own row.
            activity.onBackPressed();
            idle();
            tapRow(c[0]);
            // With activity checks off, startActivity records the intent even though nothing in
            // the test can handle it.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            tap(R.id.lin_open_doc);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content://com.js.documentmanager.provider/external/" + c[0], view.getData().toString());
            assertEquals(c[1], view.getType());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // With checks on, the same unresolved intent throws ActivityNotFoundException inside
            // startActivity, and the screen must answer with its "No Application Found" dialog.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            tap(R.id.lin_open_doc);
            assertEquals("No Application Found", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        }
    }

    @Test
    public void openShowsATextFile() throws Exception {
        file("t/read.txt", "hello text");
        openFile(R.id.home_txt, "read.txt");
        tap(R.id.lin_open_doc);
        assertEquals(TXTViewFragment.class, shown().getClass());
        assertEquals("hello text", ((TextView) activity.findViewById(R.id.tv_txt)).getText().toString());
        assertEquals("read.txt", title());
    }

    @Test
    public void openShowsThePagesOfAPdf() throws Exception {
        // Created empty, then overwritten below with a three-page document saved by PDFBox.
        File pdf = file("three.pdf", "");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            document.save(pdf);
        }
        // PDF rows drop the extension, so the row is named "three".
        openFile(R.id.home_pdf, "three");
        tap(R.id.lin_open_doc);
        assertEquals(PDFViewFragment.class, shown().getClass());
        PDFView view = activity.findViewById(R.id.pdf_view);
        // Polls because the page count is only known once the view has finished loading.
        waitFor(() -> view.getPageCount() == 3);
    }

    @Test
    public void shareStartsAChooserToSendTheFileWithReadAccess() throws Exception {
        file("s.txt", "s");
        openFile(R.id.home_txt, "s.txt");
        tap(R.id.lin_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT and carries the file as an
        // EXTRA_STREAM content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.js.documentmanager.provider/external/s.txt", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileAndGoesHome() throws Exception {
        File doc = file("gone.doc", "g");
        openFile(R.id.home_doc, "gone.doc");
        tap(R.id.lin_doc_delete);
        // Negative first: declining must leave the file in place.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(doc.exists());
        tap(R.id.lin_doc_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(doc.exists());
        assertEquals(HomeFragment.class, shown().getClass());
        assertEquals("Document Viewer", title());
    }

    @Test
    public void aFileThatCannotBeDeletedLeavesAToast() throws Exception {
        File doc = file("moved.doc", "m");
        openFile(R.id.home_doc, "moved.doc");
        // Removing the file behind the screen's back makes the confirmed delete fail.
        doc.delete();
        tap(R.id.lin_doc_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("File Not Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(FileViewFragment.class, shown().getClass());
    }

    @Test
    public void renameKeepsTheFolderAndExtensionAndTheListShowsTheNewName() throws Exception {
        File old = file("r/old.pdf", "%PDF-1.4");
        openFile(R.id.home_pdf, "old");
        // Only the base name is typed. The folder r and the extension .pdf must carry over from
        // the old file.
        tap(R.id.lin_rename);
        ((EditText) dialog().findViewById(R.id.edt_rename)).setText("notes");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(old.exists());
        assertTrue(new File(old.getParentFile(), "notes.pdf").exists());
        assertEquals(HomeFragment.class, shown().getClass());
        assertEquals("Document Viewer", title());
        // Reopening the PDF list must show the renamed file without its extension, so the list has
        // to read storage again.
        assertEquals(java.util.Arrays.asList("notes"), openList(R.id.home_pdf));
    }

    @Test
    public void renameToTheNameOfAnotherFileOverwritesNeither() throws Exception {
        File old = file("old.txt", "old");
        File other = file("other.txt", "other");
        openFile(R.id.home_txt, "old.txt");
        // The new name clashes with other.txt once the .txt extension is kept.
        tap(R.id.lin_rename);
        ((EditText) dialog().findViewById(R.id.edt_rename)).setText("other");
        press(DialogInterface.BUTTON_POSITIVE);
        // Both files must keep their contents whatever the screen does with the clash.
        assertEquals("old", java.nio.file.Files.readString(old.toPath()));
        assertEquals("other", java.nio.file.Files.readString(other.toPath()));
    }

    @Test
    public void infoShowsNamePathDateAndSize() throws Exception {
        File doc = file("i/info.doc", "i".repeat(5000));
        openFile(R.id.home_doc, "info.doc");
        tap(R.id.lin_info);
        AlertDialog info = dialog();
        assertEquals("info.doc", ((TextView) info.findViewById(R.id.tv_info_full_name)).getText().toString());
        assertEquals(doc.getAbsolutePath(), ((TextView) info.findViewById(R.id.tv_info_path)).getText().toString());
        assertEquals(new java.util.Date(doc.lastModified()).toString(), ((TextView) info.findViewById(R.id.tv_info_date)).getText().toString());
        // 5000 bytes divided by 1024 is 4.88, which shows as 4kb, so the size is rounded down.
        assertEquals("4kb", ((TextView) info.findViewById(R.id.tv_info_size)).getText().toString());
    }
}
