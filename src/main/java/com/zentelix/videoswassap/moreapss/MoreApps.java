/*
 * Activity that shows the apps gathered by More in a single-column grid. onCreate sets up the
 * toolbar with an Up button and registers itself as More.ACT. It then initialises the image loader
 * and starts More.getApps. When the chain finishes, More calls updateRecycler, which attaches the
 * adapter and hides the progress bar.
 */
package com.zentelix.videoswassap.moreapss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zentelix.videoswassap.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MoreApps extends AppCompatActivity {

    RecyclerView rvmore;

    ProgressBar progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Apps");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must happen before More.getApps, which builds its request queue from ACT and later casts
        // ACT back to call updateRecycler.
        More.ACT = this;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder
                (getApplicationContext()).build();
        // ImageLoader.getInstance() returns one process-wide loader, and init sets its
        // configuration from the application context.
        ImageLoader.getInstance().init(config);

        progress = findViewById(R.id.progressBar);

        //Getting the apps
        More.initDir();
        More.getApps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by More once every app has been processed; a null list leaves the progress bar
     * showing.
     */
    public void updateRecycler(ArrayList<App> apps) {

        if (apps != null) {

            rvmore = findViewById(R.id.rvMoreApps);
            MoreAppsAdapter adapter = new MoreAppsAdapter(apps);
            rvmore.setAdapter(adapter);
            // A span count of 1 lays the items out as a single column.
            rvmore.setLayoutManager(new GridLayoutManager(this, 1));

            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void requestPermision() {
    }
}
