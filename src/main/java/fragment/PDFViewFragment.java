/*
 * Loads the PDF whose path arrives in the "path" argument into the layout's PDFView when the view
 * is created. Rendering the pages is left to the PDFView library.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.js.documentmanager.R;

import java.io.File;

/**
 * Shows the pages of a PDF file ("path").
 */
public class PDFViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        PDFView pdfView = view.findViewById(R.id.pdf_view);
        // Without a "path" argument, new File receives null and throws NullPointerException.
        pdfView.fromFile(new File(getArguments().getString("path"))).load();
        return view;
    }
}
