/*
 * Hosts the toolbar, the search view and the BaseContainerFragment whose child screens make up the
 * app. Back, from the system or from the toolbar's up arrow, first pops that container's back
 * stack. It finishes the activity only when nothing is left to pop. Fragments cast the activity to
 * set titles and show the up arrow, and a granted permission is forwarded to the screen on top as
 * an activity result.
 */
package com.example.i.documentviewerfragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.js.documentmanager.R;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import container.BaseContainerFragment;

/**
 * The app's one activity: a toolbar, a search view over it and the container of the screens.
 */
public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * onOptionsItemSelected compares against this, and it stays null until onCreateOptionsMenu has
     * run.
     */
    public MenuItem searchItem;
    public MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchView = findViewById(R.id.search_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item == searchItem) {
            searchView.showSearch();
        }
        // Every item counts as handled, including one that matches neither branch.
        return true;
    }

    /**
     * Sets the title once the fragment transactions queued before it have run, since a screen
     * that they close restores its own title in onDestroy.
     */
    public void postAppbarTitle(String title) {
        toolbar.post(() -> toolbar.setTitle(title));
    }

    public void setAppbarTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Shows the toolbar's up arrow, which goes back. */
    public void backFragment() {
        // Non-null because onCreate has called setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private BaseContainerFragment container() {
        return (BaseContainerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public void onBackPressed() {
        // popFragment returns false at Home, whose back stack is empty, so the default behaviour
        // then finishes the activity.
        if (!container().popFragment()) {
            super.onBackPressed();
        }
    }

    /** Hands a granted permission to the shown screen as a RESULT_OK activity result. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. The request code is passed on unchanged with no data,
        // so the screen tells its own requests apart by code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Fragment shown = container().getChildFragmentManager().findFragmentById(R.id.container_framelayout);
            shown.onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
    }
}
