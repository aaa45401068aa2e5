/*
 * Binds a list of DocFiles to RecyclerView rows and narrows it by name. The constructor copies the
 * given list twice. all stays fixed as the source, while shown is what getItemCount and
 * onBindViewHolder read and what filter rebuilds from all. Each bound row sends its tap to the
 * OnItemClick passed in, together with the DocFiles at that position.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.js.documentmanager.R;

import java.util.ArrayList;
import java.util.Locale;

import model.DocFiles;

/**
 * The rows of a document list: each shows the type's icon, the name, date and size, and a tap
 * hands the document to OnItemClick. filter keeps the rows whose name holds a text.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    /**
     * Receives the DocFiles of the tapped row from the click listener that onBindViewHolder sets.
     */
    public interface OnItemClick {
        void onListClick(DocFiles data);
    }

    private final Activity activity;
    private final OnItemClick listener;
    private final ArrayList<DocFiles> shown;
    /**
     * Never changed after construction, so a filter always starts from every document and not from
     * the last filter's result.
     */
    private final ArrayList<DocFiles> all;

    public DataAdapter(Activity activity, OnItemClick listener, ArrayList<DocFiles> docFiles) {
        this.activity = activity;
        this.listener = listener;
        this.shown = new ArrayList<>(docFiles);
        this.all = new ArrayList<>(docFiles);
    }

    /** Keeps the rows whose name contains the text, ignoring case; "" shows all again. */
    public void filter(String text) {
        // text must not be null. Locale.ROOT keeps case folding independent of the device
        // language: "REPORT" becomes "report", which matches both "Report.txt" and
        // "old-report.txt".
        String wanted = text.toLowerCase(Locale.ROOT);
        shown.clear();
        for (DocFiles doc : all) {
            if (doc.name.toLowerCase(Locale.ROOT).contains(wanted)) {
                shown.add(doc);
            }
        }
        // Any number of rows may have come or gone, so every row is rebound instead of notifying
        // single inserts or removals.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DocFiles doc = shown.get(position);
        holder.name.setText(doc.name);
        holder.date.setText(doc.date);
        holder.size.setText(doc.size);
        holder.icon.setImageResource(icon(doc.path));
        holder.itemView.setOnClickListener(v -> listener.onListClick(doc));
    }

    private static int icon(String path) {
        // The match is case-sensitive and checks only the end of the path; every other ending
        // falls through to the doc icon.
        if (path.endsWith(".pdf")) {
            return R.drawable.pdf;
        } else if (path.endsWith(".txt")) {
            return R.drawable.txt;
        } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
            return R.drawable.xls;
        } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            return R.drawable.ppt;
        }
        return R.drawable.doc;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, date, size;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_row);
            name = view.findViewById(R.id.tv_row_name);
            date = view.findViewById(R.id.tv_row_date);
            size = view.findViewById(R.id.tv_row_size);
        }
    }
}
