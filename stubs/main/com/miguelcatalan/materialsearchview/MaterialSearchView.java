/*
 * Stand-in for com.miguelcatalan:materialsearchview, which no registry here serves: a small
 * working search view with only the members the app calls. It is a text field that shows while the
 * search is open and reports each change of its text and each submit to the query listener.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText text;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        // The attrs reach only FrameLayout, so the library's own search attributes such as its
        // hint and colours are never read.
        super(context, attrs);
        text = new EditText(context);
        text.setHint("Search");
        text.setSingleLine();
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        text.setVisibility(GONE);
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        text.setOnEditorActionListener((view, actionId, event) ->
                queryListener != null && queryListener.onQueryTextSubmit(text.getText().toString()));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * The field shows at once, with none of the reveal animation the library's view plays when
     * opened.
     */
    public void showSearch() {
        text.setVisibility(VISIBLE);
        text.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        text.setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return text.getVisibility() == VISIBLE;
    }
}
