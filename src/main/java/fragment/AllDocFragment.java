/*
 * Lists document files found on shared storage and opens a tapped one in a viewer fragment. The
 * "all_doc" argument picks the kind: "pdf" is read from the MediaStore files table by MIME type,
 * "doc", "txt", "xls" and "ppt" walk the storage tree by suffix, and any other value walks it for
 * all eight known suffixes. Loading starts only once storage reading is granted and runs in
 * LoadingOperation. Its background step fills docFiles, and its post step hands that list to a
 * DataAdapter. The adapter reports taps through onListClick, which tints the bars and pushes
 * FileViewFragment onto the parent container.
 */
package fragment;

import adapter.DataAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.i.documentviewerfragment.MainActivity;
import com.js.documentmanager.R;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import container.BaseContainerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import model.DocFiles;

/**
 * Registered with DataAdapter as its click listener, so a tapped row arrives in onListClick with
 * its DocFiles entry.
 */
public class AllDocFragment extends Fragment implements DataAdapter.OnItemClick {

    /**
     * Never assigned here, so the search handler passes the int default of 0 to getItemId.
     */
    public int pos;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * One list shared by every search path and, after loading, by the adapter; each entry is
     * appended once, in the order the walk or cursor yields it.
     */
    private ArrayList<DocFiles> docFiles;
    private AlertDialog mAlertDialog;
    /**
     * Root of the directory walk, set to the external storage directory in onCreateView.
     */
    private File path;
    private File file;
    private RecyclerView recyclerView;
    private DataAdapter adapter;
    private FrameLayout flNoFounds;
    /**
     * name holds the "all_doc" argument and doubles as the title sent to the viewer; mimeType is
     * set only on the "pdf" path.
     */
    String name, mimeType;
    /**
     * Per-file scratch values overwritten by each match in both walks before being copied into a
     * DocFiles entry.
     */
    private Date lastMod;
    private long size;
    /**
     * Shared by all three append sites and reset to 0 before each use.
     */
    private int counter;
    /**
     * Created in onPreExecute, so it is null until a load has started.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when permission was missing, which is why onDestroy checks it before touching the
     * dialog.
     */
    private AsyncTask<Void, Void, Void> loading;
    /**
     * Holds the last entry built by searchDoc; the list keeps its own reference to every entry.
     */
    DocFiles doc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_doc, container, false);

        flNoFounds = view.findViewById(R.id.flNoFounds);
        recyclerView = view.findViewById(R.id.card_recycler_second);
        // get Bundle.......
        name = getArguments().getString("all_doc");
        // calleing method from activity
        ((MainActivity) getActivity()).searchItem.setVisible(true);
        // "al" means all kinds; any other kind is upper-cased into the title, so "pdf" shows "PDF
        // Documents".
        if ("al".equals(name)) {
            ((MainActivity) getActivity()).postAppbarTitle("All Documents");
        } else {
            ((MainActivity) getActivity()).postAppbarTitle(name.toUpperCase() + " Documents");
        }
        // A fresh list on each view creation, so a rebuilt view never shows entries from an
        // earlier load.
        docFiles = new ArrayList<DocFiles>();
        Log.d("Media--",""+MediaStore.Files.getContentUri("external"));
        // Only the walk paths read this root; the "pdf" path queries the whole external files
        // table instead.
        path = new File(Environment.getExternalStorageDirectory().toString());

        ((MainActivity) getActivity()).searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is only created in onPostExecute, and only when at least one
                // document was found: until then there is nothing to filter.
                if (adapter == null) {
                    return false;
                }
                // An empty query, for example after the text is cleared, passes "" to the
                // adapter's filter.
                if (TextUtils.isEmpty(newText)) {

                    adapter.filter("");
                    recyclerView.clearOnChildAttachStateChangeListeners();

                } else {
                    adapter.filter(newText);
                    adapter.getItemId(pos);


                }

                return false;
            }
        });
        ((MainActivity) getActivity()).searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        // Loads only once reading storage is granted; a grant comes back through onActivityResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initViews();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }

        return view;
    }

    /**
     * Appends one DocFiles entry per MediaStore files row whose MIME type equals the given one.
     * The projection is null, so every column is returned, and no sort order is given, so entries
     * keep the provider's order. Each row's values are logged before the entry is built.
     */
    private void getDocuments(String mimeType) {

        // The selection binds the MIME type as a single argument, so only exact matches come back;
        // for "pdf" this is the type MimeTypeMap maps that extension to.
        Cursor mCursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                new String[]{mimeType},
                null);
        Log.d("cursor--", "" + mCursor.getCount());
        for (int i = 0; i < mCursor.getColumnCount(); i++) {
            Log.d("COLUMN==", mCursor.getColumnName(i));
        }

        // Positions on the first row; the loop then steps getCount times, so an empty result adds
        // nothing.
        mCursor.moveToFirst();
        for (int i = 0; i < mCursor.getCount(); i++) {
            Log.d("Log==PATH ", mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            Log.d("Log==SIZE ", mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
            Log.d("Log==TITLE ", mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
            Log.d("Log==MIME_TYPE ", mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)));
            Log.d("Log==DATE_MODIFIED ", mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)));
            Log.d("Log====", "===========================================================================================================");
            DocFiles mediaStoreFile = new DocFiles();
            mediaStoreFile.name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
            mediaStoreFile.path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            // DATE_MODIFIED is in seconds and SIZE in bytes; both are stored as the directory walk
            // stores them, as Date text and a kilobyte count.
            mediaStoreFile.date = String.valueOf(new Date(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000));
            mediaStoreFile.size = String.valueOf(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)) / 1024);

            // Counts from 0 up to the current list size inclusive, logging each value: with 3
            // entries already stored it logs 0 to 3 and leaves counter at 4.
            counter = 0;
            while (counter <= docFiles.size()) {
                Log.d("Tag==", "counter---" + counter);
                counter++;
            }
            // Each row becomes a new entry, so a file indexed twice would appear twice.
            docFiles.add(mediaStoreFile);
            mCursor.moveToNext();
        }
        mCursor.close();
    }

    /**
     * Starts the background load and keeps the task so onDestroy can cancel it.
     */
    private void initViews() {
        loading = new LoadingOperation().execute();
    }

    /**
     * Both request codes start the same load, and only when the result is RESULT_OK; other results
     * leave the list unloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
                initViews();
            }
            if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
                initViews();
            }
        }
    }

    /**
     * Shows a two-button dialog and keeps it in mAlertDialog; either listener may be null, in
     * which case that button only closes the dialog.
     */
    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   String positiveText, DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }

    /**
     * When Android says a rationale should be shown, the request is made only after the user
     * presses OK; Cancel passes a null listener, so no request follows. Otherwise the request is
     * made at once.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    /**
     * Chooses the search by kind. "pdf" goes to the MediaStore query, and the four single kinds go
     * to searchDoc. Any other value walks dir recursively and keeps every file ending in .pdf,
     * .doc, .docx, .xls, .xlsx, .ppt, .pptx or .txt. A null dir or one whose listing is null, such
     * as an unreadable folder, adds nothing.
     */
    private void searchDocument(File dir, String extension) {
        // get all the files from a directory
        if ("pdf".equals(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            getDocuments(mimeType);
        } else if ("doc".equals(extension)) {
            searchDoc(dir,extension);

        } else if ("txt".equals(extension)) {
            searchDoc(dir,extension);

        } else if ("xls".equals(extension)) {
            searchDoc(dir,extension);

        } else if ("ppt".equals(extension)) {
            searchDoc(dir,extension);

        }else if(dir!=null && dir.listFiles()!=null){

            // listFiles is called again for the loop; each child is either matched as a file or
            // descended into.
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    // Suffix tests are case-sensitive, so "REPORT.PDF" is skipped.
                    if (f.getName().endsWith(".pdf") || f.getName().endsWith(".doc") || f.getName().endsWith(".docx") || f.getName().endsWith(".xls") || f.getName().endsWith(".xlsx") || f.getName().endsWith(".ppt") || f.getName().endsWith(".pptx") || f.getName().endsWith(".txt")) {
                        Log.e("Tag==", "searhDocument=" + f.getName());

                        lastMod = new Date(f.lastModified());

                        Log.e("Tag==", "Date=" + lastMod.toString());

                        // size in kb
                        size = (long) (f.length() / 1024f);

                        // The size is whole kilobytes rounded down: a file of 2560 bytes gives
                        // 2560 / 1024f = 2.5, cast to 2. The date is Date.toString text of the
                        // last-modified time.
                        DocFiles foundFile = new DocFiles();
                        foundFile.name = f.getName();
                        foundFile.path = f.getAbsolutePath();
                        foundFile.date = String.valueOf(lastMod);
                        foundFile.size = String.valueOf(size);

                        counter = 0;
                        while (counter <= docFiles.size()) {
                            Log.d("Tag==", "counter---" + counter);
                            counter++;
                        }
                        docFiles.add(foundFile);

                    }
                } else {
                    // Recursion passes the same kind down, so a subfolder is searched exactly as
                    // its parent was.
                    searchDocument(f, extension);
                }
            }
        }
    }


    /**
     * Walks dir recursively and keeps files ending in "." plus the kind or "." plus the kind plus
     * "x". For "doc" this keeps report.doc and report.docx, and for "txt" it also accepts a name
     * ending ".txtx". Entries are built exactly as in the all-kinds walk.
     */
    public void searchDoc(File dir, String extension) {
        // get all the files from a directory
        if(dir!=null && dir.listFiles()!=null){
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    if (f.getName().endsWith("." + extension) || f.getName().endsWith("." + extension + "x")) {
                        Log.e("Tag==", "searhDocument=" + f.getName());

                        lastMod = new Date(f.lastModified());

                        Log.e("Tag==", "Date=" + lastMod.toString());

                        // size in kb
                        size = (long) (f.length() / 1024f);

                        doc = new DocFiles();
                        doc.name = f.getName();
                        doc.path = f.getAbsolutePath();
                        doc.date = String.valueOf(lastMod);
                        doc.size = String.valueOf(size);

                        counter = 0;
                        while (counter <= docFiles.size()) {
                            Log.d("Tag==", "counter---" + counter);
                            counter++;
                        }
                        docFiles.add(doc);

                    }
                } else {
                    // Subfolders go back through searchDocument, which sends these kinds straight
                    // back here, so the two methods recurse together until no folders remain.
                    searchDocument(f, extension);
                }
            }
        }
    }


    @Override
    public void onListClick(DocFiles data) {
        openDoc(data);

    }

    /**
     * Closes the search view, then picks status bar and toolbar colours by the path's suffix and
     * opens the viewer. The colours change only on Lollipop or later. A path matching no listed
     * suffix opens nothing.
     */
    private void openDoc(DocFiles data) {

        ((MainActivity) getActivity()).searchView.closeSearch();

        file = new File(data.path);
        Log.d("Tag", "PATH===" + path);
        Log.d("Tag", "URI1==" + Uri.fromFile(file));
        Log.d("Tag", "URI2===" + Uri.parse(data.path));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The suffix order matters: ".xls" is tested before ".xlsx", but "a.xlsx" does not end
        // with ".xls", so it reaches its own branch.
        if (data.path.endsWith(".pdf")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.pdf_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.pdf_color));
            }
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);

        } else if (data.path.endsWith(".doc") || data.path.endsWith(".docx")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.doc_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.doc_color));
            }
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);

        } else if (data.path.endsWith(".xls")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.xls_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.xls_color));
            }
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);

        } else if (data.path.endsWith(".xlsx")) {
            // This branch opens the viewer without changing the bar colours, so they keep whatever
            // the last opened file set.
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);
        } else if (data.path.endsWith(".txt")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.txt_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.txt_color));
            }
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);
        } else if (data.path.endsWith(".ppt") || data.path.endsWith(".pptx")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.ppt_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.ppt_color));
            }
            Log.d("path--Alldoc", "" + data.path);
            docViewScreen(data.path, file, data.date, data.size);
        }


    }

    /**
     * Hides search and passes the file's details to a new FileViewFragment as string arguments,
     * with size as an int. The fragment is added through the parent, which must be a
     * BaseContainerFragment for the cast to hold. The title key carries the kind name, not the
     * file name.
     */
    public void docViewScreen(String docPath, File file, String date, String size) {
        ((MainActivity) getActivity()).searchItem.setVisible(false);
        FileViewFragment fileViewFragment = new FileViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        bundle.putString("path", docPath);
        bundle.putString("name", file.getName());
        bundle.putString("file", String.valueOf(file));
        bundle.putString("date", String.valueOf(date));
        // size is the kilobyte text built by the searches, such as "2", so parseInt succeeds for
        // it.
        bundle.putInt("size", Integer.parseInt(size));
        fileViewFragment.setArguments(bundle);
        ((BaseContainerFragment) getParentFragment()).addFragment(fileViewFragment, true);
        ((MainActivity) getActivity()).backFragment();
    }


    /**
     * Cancels any load and undoes the shared activity state this fragment changed: bar colours,
     * search visibility and app bar title.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running must not reach onPostExecute once the fragment is gone, so its
        // progress dialog is dismissed here.
        if (loading != null) {
            loading.cancel(true);
            mProgressDialog.dismiss();
        }
        // Puts back the primary colours so a colour set by openDoc does not outlast this list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        ((MainActivity) getActivity()).searchItem.setVisible(false);
        ((MainActivity) getActivity()).setAppbarTitle("Document Manager & Viewer");

    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. The
     * list is therefore filled off the main thread and only attached to the RecyclerView once the
     * walk has finished.
     */
    private class LoadingOperation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Needs the fragment attached, since the dialog is built from getActivity.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(R.string.app_name);
            mProgressDialog.setMessage("Loading Documents......");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // name is used as the kind, so "al" or any unlisted value takes the all-suffix walk.
            searchDocument(path, name);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();
            // An empty result swaps the list for the "no files" frame and creates no adapter, so
            // the search handler keeps returning early.
            if (docFiles.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                flNoFounds.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setHasFixedSize(true);
                // use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                // Passing this fragment as listener routes row taps to onListClick.
                adapter = new DataAdapter(getActivity(), AllDocFragment.this, docFiles);
                recyclerView.setAdapter(adapter);
            }
            // Runs after the branch above, so the dialog is dismissed whichever result was shown.
            mProgressDialog.dismiss();
        }
    }


}
