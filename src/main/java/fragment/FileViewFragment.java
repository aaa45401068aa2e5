/*
 * Shows one document's detail screen. It reads the name, path, file, date, size and title from the
 * fragment arguments, colors the card and icon by extension, and wires five actions: open, share,
 * delete, rename and info. Opening .doc, .xls or .ppt hands a FileProvider URI to an external app,
 * while .txt and every other suffix open in-app viewer fragments pushed into the parent
 * BaseContainerFragment. Delete and rename act on path through confirmation dialogs and then
 * return to a fresh HomeFragment. onDestroy uses title to restore the MainActivity toolbar and
 * search controls.
 */
package fragment;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.i.documentviewerfragment.MainActivity;
import com.js.documentmanager.R;

import container.BaseContainerFragment;

import java.io.File;

/**
 * The fragment must sit inside a BaseContainerFragment and a MainActivity, because it casts
 * getParentFragment() and getActivity() to them to push viewers, return home and update the app
 * bar.
 */
public class FileViewFragment extends Fragment {

    CardView card_doc_view;
    ImageView img_view_doc;
    TextView tv_doc_name;
    LinearLayout lin_open_doc, lin_share, lin_doc_delete, lin_rename, lin_info;

    private TextView tv_info_title, tv_info_full_name, tv_info_path, tv_info_size, tv_info_date, tv_counter;
    private ImageView img_info;
    private EditText edt_rename;
    /**
     * These are copied from the arguments in onCreateView. name drives the styling and the rename,
     * path drives opening, delete and info, file is what FileProvider wraps for open and share,
     * and title picks the toolbar that onDestroy restores.
     */
    String title, name, path, file, date;
    /**
     * The size in kilobytes as passed in by the caller; only the info dialog shows it.
     */
    int size;
    /**
     * The rename and info handlers each replace this with a new builder, so a dialog never reuses
     * views from an earlier one.
     */
    private AlertDialog.Builder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views are bound before the arguments are read and before uiClick, because the
        // listeners attach to these layouts.
        View view = inflater.inflate(R.layout.fragment_file_view, container, false);
        card_doc_view = view.findViewById(R.id.card_doc_view);
        img_view_doc = view.findViewById(R.id.img_view_doc);
        lin_open_doc = view.findViewById(R.id.lin_open_doc);
        lin_share = view.findViewById(R.id.lin_share);
        lin_doc_delete = view.findViewById(R.id.lin_doc_delete);
        lin_rename = view.findViewById(R.id.lin_rename);
        lin_info = view.findViewById(R.id.lin_info);
        tv_doc_name = view.findViewById(R.id.tv_doc_name);

        // getArguments() must be non-null and carry these keys. A missing string key yields null,
        // and name is dereferenced by the endsWith checks below.
        title = getArguments().getString("title");
        name = getArguments().getString("name");
        file = getArguments().getString("file");
        path = getArguments().getString("path");
        date = getArguments().getString("date");
        size = getArguments().getInt("size");


        tv_doc_name.setText(name);
        ((MainActivity) getActivity()).postAppbarTitle(name);
        builder = new AlertDialog.Builder(getActivity());

        // The styling matches the name's suffix case-sensitively, so "REPORT.PDF" matches no
        // branch and keeps the layout's default colors and icon.
        if (name.endsWith(".pdf")) {
            Log.d("path--pdf--", name + "");
            lin_open_doc.setBackground(getResources().getDrawable(R.drawable.buttonshape_pdf_file_view));
            card_doc_view.setBackgroundColor(getResources().getColor(R.color.pdf_color));
            img_view_doc.setImageResource(R.drawable.pdf);
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            lin_open_doc.setBackground(getResources().getDrawable(R.drawable.buttonshape_doc_file_view));
            card_doc_view.setBackgroundColor(getResources().getColor(R.color.doc_color));
            Log.d("path--doc--", name + "");
            img_view_doc.setImageResource(R.drawable.doc);
        } else if (name.endsWith(".txt")) {
            lin_open_doc.setBackground(getResources().getDrawable(R.drawable.buttonshape_txt_file_view));
            card_doc_view.setBackgroundColor(getResources().getColor(R.color.txt_color));
            Log.d("path--txt--", name + "");
            img_view_doc.setImageResource(R.drawable.txt);

        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            Log.d("path--xls--", name + "");
            lin_open_doc.setBackground(getResources().getDrawable(R.drawable.buttonshape_xls_file_view));
            card_doc_view.setBackgroundColor(getResources().getColor(R.color.xls_color));
            img_view_doc.setImageResource(R.drawable.xls);
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            lin_open_doc.setBackground(getResources().getDrawable(R.drawable.buttonshape_pdf_file_view));
            card_doc_view.setBackgroundColor(getResources().getColor(R.color.ppt_color));
            Log.d("path--ppt--", name + "");
            img_view_doc.setImageResource(R.drawable.ppt);
        }

        // Listeners are attached only after the fields above are filled, because every handler
        // reads them when tapped.
        uiClick();

        return view;
    }

    /**
     * Attaches one listener to each of the five action rows. Each handler reads the fields at tap
     * time, not at wiring time.
     */
    public void uiClick() {
        lin_open_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grant flags let the receiving app read and write through the content URI
                // without holding a storage permission itself.
                Intent intento = new Intent(Intent.ACTION_VIEW);
                intento.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intento.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The branch is chosen by path's suffix. .pdf and every unmatched suffix fall
                // through to the in-app PDF viewer.
                if (path.endsWith(".doc") || path.endsWith(".docx")) {
                    intento.setDataAndType(Uri.parse(path), "application/msword");
                    // setDataAndType replaces the earlier value, so the viewer receives the
                    // content URI built from file. getUriForFile throws IllegalArgumentException
                    // if file lies outside the paths the provider declares.
                    intento.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(file)), "application/msword");
                    try {
                        // When no installed app handles the type, the exception is caught and
                        // appNotFound shows a dialog instead.
                        startActivity(intento);
                    } catch (android.content.ActivityNotFoundException ex) {
                        appNotFound();
                    }
                } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                    intento.setDataAndType(Uri.parse(path), "application/vnd.ms-excel");
                    intento.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(file)), "application/vnd.ms-excel");
                    try {
                        startActivity(intento);
                    } catch (android.content.ActivityNotFoundException ex) {
                        appNotFound();
                    }
                } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                    intento.setDataAndType(Uri.parse(path), "application/vnd.ms-powerpoint");
                    intento.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(file)), "application/vnd.ms-powerpoint");
                    try {
                        startActivity(intento);
                    } catch (android.content.ActivityNotFoundException ex) {
                        appNotFound();
                    }

                } else if (path.endsWith(".txt")) {
                    // Text files open in-app. The new fragment gets path and name as arguments and
                    // is added above this one in the parent container.
                    TXTViewFragment txtViewFragment = new TXTViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("name", name);
                    txtViewFragment.setArguments(bundle);
                    ((BaseContainerFragment) getParentFragment()).addFragment(txtViewFragment, true);
                    ((MainActivity) getActivity()).backFragment();
                } else {
                    // Any other file is opened in the PDF viewer
                    PDFViewFragment pdfViewFragment = new PDFViewFragment();
                    // Only path is passed here, whereas the text viewer also receives name.
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    pdfViewFragment.setArguments(bundle);
                    ((BaseContainerFragment) getParentFragment()).addFragment(pdfViewFragment, true);
                    ((MainActivity) getActivity()).backFragment();
                }
            }
        });
        lin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Alongside the file stream, the text carries the app name, a blank line, and then
                // app_url with the package name appended.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\n" + getString(R.string.app_url) + getActivity().getPackageName());
                // The wildcard type lets any share target that accepts streams appear in the
                // chooser.
                intent.setType("*/*");
                // Like open, the file goes as a FileProvider content URI that the receiver may read.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(file)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share File using"));
            }
        });

        lin_doc_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "deleteImage---" + path);
                // The file is built from path, not file, and the positive button deletes exactly
                // this file.
                final File docFile = new File(path);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Delete File")
                        .setMessage("Are You Sure....!")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On success this screen is popped, a new HomeFragment takes its
                                // place and the app bar title is reset. On failure, such as a
                                // missing file or no write access, a toast reports it and the
                                // screen stays.
                                if (docFile.delete()) {
                                    HomeFragment homeFragment = new HomeFragment();
                                    ((BaseContainerFragment) getParentFragment()).popFragment();
                                    ((BaseContainerFragment) getParentFragment()).replaceFragment(homeFragment, false);
                                    ((MainActivity) getActivity()).postAppbarTitle("Document Viewer");
                                } else {
                                    Toast.makeText(getActivity(), "File Not Deleted", Toast.LENGTH_SHORT).show();
                                }
                                // This runs in both outcomes, so the dialog closes whether or not
                                // the deletion succeeded.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        lin_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog layout is inflated anew on each tap, and edt_rename is rebound to it
                // so the positive button reads the current text field.
                builder = new AlertDialog.Builder(getActivity());
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View view1 = layoutInflater.inflate(R.layout.rename_dailog, null);
                builder.setView(view1);
                edt_rename = view1.findViewById(R.id.edt_rename);
                // The field is prefilled with the full current name. Accepting "report.pdf"
                // unchanged needs no suffix, gives to equal to from, and to.exists() then refuses
                // the rename.
                edt_rename.setText(name);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        File docFile = new File(path);
                        Log.d("Tag==", "edt--" + edt_rename.getText());
                        // The check uses the old extension with its dot. So for "report.pdf",
                        // typing "notes" becomes "notes.pdf", and "notespdf" becomes
                        // "notespdf.pdf".
                        if (!edt_rename.getText().toString().endsWith("." + getFileExt(name))) {
                            edt_rename.setText(edt_rename.getText().toString() + "." + getFileExt(name));
                        }
                        // Both files resolve in path's parent folder. from points at the real file
                        // only when name matches the last segment of path.
                        File from = new File(docFile.getParent(), name);
                        File to = new File(docFile.getParent(), edt_rename.getText().toString());
                        // The media index is updated only when the rename succeeds. A name that
                        // another file in the folder has is refused, as renameTo would overwrite
                        // that file. The screen returns home either way.
                        if (!to.exists() && from.renameTo(to)) {
                            removeMedia(getActivity(), from);
                            addMedia(getActivity(), to);
                        }
                        // The screen returns home even when the rename is refused or renameTo
                        // fails, so a failed rename shows no message.
                        HomeFragment homeFragment = new HomeFragment();
                        ((BaseContainerFragment) getParentFragment()).popFragment();
                        ((BaseContainerFragment) getParentFragment()).replaceFragment(homeFragment, false);
                        ((MainActivity) getActivity()).postAppbarTitle("Document Viewer");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        lin_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with rename, each tap gets a new builder and a freshly inflated layout, so
                // the info views are rebound every time.
                builder = new AlertDialog.Builder(getActivity());
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View view1 = layoutInflater.inflate(R.layout.info_dailog, null);
                builder.setView(view1);
                tv_info_title = view1.findViewById(R.id.tv_info_title);
                tv_info_full_name = view1.findViewById(R.id.tv_info_full_name);
                tv_info_path = view1.findViewById(R.id.tv_info_path);
                tv_info_date = view1.findViewById(R.id.tv_info_date);
                tv_info_size = view1.findViewById(R.id.tv_info_size);
                img_info = view1.findViewById(R.id.img_info);

                // The icon matches path's suffix. An unmatched or uppercase suffix keeps the
                // layout's default image.
                if (path.endsWith(".pdf")){
                    img_info.setImageResource(R.drawable.pdf);
                }else if (path.endsWith(".doc") || path.endsWith(".docx")){
                    img_info.setImageResource(R.drawable.doc);
                }else if (path.endsWith(".txt")){
                    img_info.setImageResource(R.drawable.txt);
                } else if (path.endsWith(".xls")|| path.endsWith(".xlsx")){
                    img_info.setImageResource(R.drawable.xls);
                }else if (path.endsWith(".ppt")|| path.endsWith(".pptx")){
                    img_info.setImageResource(R.drawable.ppt);
                }


                tv_info_title.setText(name);
                tv_info_full_name.setText(name);
                tv_info_path.setText(path);
                // Concatenating with "" turns a null date into the text "null".
                tv_info_date.setText(date + "");

                // Both lists pass the size in kilobytes.
                if (size >= 1024) {
                    tv_info_size.setText(size + "kb");
                } else {
                    tv_info_size.setText(size + "kb");
                }
                builder.create().show();
            }
        });
    }

    public static void addMedia(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Deletes every row in the external Files table whose DATA column equals the file's absolute
     * path, so the old name drops out of media queries. Rename calls this for the old file before
     * addMedia for the new one.
     */
    private static void removeMedia(Context context, File file) {
        String where = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
    }

    /**
     * Returns the text after the last dot. For "report.final.pdf" lastIndexOf gives 12, so
     * substring(13) yields "pdf". With no dot lastIndexOf is -1 and the whole string comes back,
     * and a trailing dot gives an empty string.
     */
    public String getFileExt(String uri) {
        return uri.substring(uri.lastIndexOf(".") + 1, uri.length());
    }

    /**
     * The open handler shows this when startActivity finds no app for the document type.
     */
    public void appNotFound() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("No Application Found");
        builder.setMessage(R.string.app_not_found);
        builder.create().show();
    }


    /**
     * Restores the MainActivity toolbar for the list this screen came from, as named by the title
     * argument.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // "al" selects the all-documents list and its fixed title. Any other title is uppercased,
        // so "pdf" gives "PDF Documents", which means title must be non-null on that branch.
        if ("al".equals(title)) {
            ((MainActivity) getActivity()).setAppbarTitle("All Documents");
            // setStatusBarColor exists only from Lollipop, and the system-bar flag is needed for
            // the color to take effect. Below Lollipop only the title is set here, and the search
            // controls are not shown again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.all_status_color));
                ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.all_color));
                ((MainActivity) getActivity()).searchItem.setVisible(true);
                ((MainActivity) getActivity()).searchView.setVisibility(View.VISIBLE);
            }
        } else {
            ((MainActivity) getActivity()).setAppbarTitle(title.toUpperCase() + " Documents");
            ((MainActivity) getActivity()).searchItem.setVisible(true);
            ((MainActivity) getActivity()).searchView.isSearchOpen();
            ((MainActivity) getActivity()).searchView.setVisibility(View.VISIBLE);

        }
    }
}
