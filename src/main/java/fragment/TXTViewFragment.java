/*
 * Reads a whole text file as UTF-8 while creating its view and shows it in one TextView, with the
 * toolbar titled by the "name" argument. A failed read puts the exception's message in the
 * TextView instead of the file's text.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.i.documentviewerfragment.MainActivity;
import com.js.documentmanager.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Shows a text file ("path"), titled with its name ("name").
 */
public class TXTViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_txt_view, container, false);
        TextView text = view.findViewById(R.id.tv_txt);
        ((MainActivity) getActivity()).postAppbarTitle(getArguments().getString("name"));
        // The title set just above is only queued on the toolbar, so it applies after this method
        // returns. The file is then read in one piece on the calling thread.
        try {
            text.setText(new String(Files.readAllBytes(Paths.get(getArguments().getString("path"))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            text.setText(e.getMessage());
        }
        return view;
    }
}
