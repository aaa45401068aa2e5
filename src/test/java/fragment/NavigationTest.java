/*
 * Follows the screens from launch. Each Home entry opens an AllDocFragment titled for its type,
 * Back returns Home with the launch title, and a final Back at Home finishes the activity. The
 * tests also check which files each list gathers from nested folders. They check too that the
 * toolbar's title and colour are restored screen by screen.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.js.documentmanager.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The start, the Home entries, the lists' walk, and Back. */
public class NavigationTest extends AppTest {

    @Test
    public void startsOnHomeAndEachEntryOpensItsListAndBackRestoresTheTitle() throws Exception {
        grantStorage();
        launch();
        assertEquals("Document Manager & Viewer", title());
        // Ordered like HomeFragment.ENTRIES, which the loop indexes in step.
        String[] titles = {"All Documents", "PDF Documents", "DOC Documents", "TXT Documents", "XLS Documents", "PPT Documents"};
        for (int i = 0; i < titles.length; i++) {
            openList(HomeFragment.ENTRIES[i]);
            assertEquals(titles[i], title());
            assertEquals(AllDocFragment.class, shown().getClass());
            activity.onBackPressed();
            idle();
            assertEquals("Document Manager & Viewer", title());
            assertEquals(HomeFragment.class, shown().getClass());
        }
        activity.onBackPressed();
        // Home has an empty back stack, so this Back reaches the activity's default handling.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsShowTheirTypeFromNestedFolders() throws Exception {
        file("a.doc", "a");
        file("x/y/b.docx", "b");
        file("x/c.txt", "c");
        file("d.xlsx", "d");
        file("e.pptx", "e");
        // A PNG that no list may show.
        file("f.png", "f");
        grantStorage();
        launch();
        List<String> doc = openList(R.id.home_doc);
        doc.sort(null);
        // The DOC list takes .docx as well as .doc, found at any depth.
        assertEquals(Arrays.asList("a.doc", "b.docx"), doc);
        activity.onBackPressed();
        idle();
        List<String> all = openList(R.id.home_all);
        all.sort(null);
        assertEquals(Arrays.asList("a.doc", "b.docx", "c.txt", "d.xlsx", "e.pptx"), all);
    }

    @Test
    public void aRowOpensTheFileScreenAndBackRestoresTitlesAndColours() throws Exception {
        file("notes/plan.txt", "plan");
        grantStorage();
        launch();
        openList(R.id.home_all);
        tapRow("plan.txt");
        assertEquals(FileViewFragment.class, shown().getClass());
        assertEquals("plan.txt", title());
        // Each type has its own toolbar colour: txt_color here, all_color on the list and
        // colorPrimary at Home.
        assertEquals(activity.getColor(R.color.txt_color), toolbarColour());
        activity.onBackPressed();
        idle();
        assertEquals("All Documents", title());
        assertEquals(activity.getColor(R.color.all_color), toolbarColour());
        activity.onBackPressed();
        idle();
        assertEquals("Document Manager & Viewer", title());
        assertEquals(activity.getColor(R.color.colorPrimary), toolbarColour());
    }

    private int toolbarColour() {
        // Assumes the toolbar background is a plain ColorDrawable.
        return ((ColorDrawable) activity.toolbar.getBackground()).getColor();
    }
}
