/*
 * Fetches the videos for the device's language and shows them in a VideosAdapter, with this
 * activity as the adapter's listener for every row button. Each row maps to a file in the external
 * Download folder, named by the last segment of its file_high URL. Download streams that URL into
 * the file on a background thread and posts progress to the row's pie. When it ends, the row is
 * rebound. Play, share, delete and the Facebook and WhatsApp buttons each act on that same local
 * file, and the menu opens MoreApps.
 */
package com.zentelix.videoswassap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.zentelix.videoswassap.Adapters.VideosAdapter;
import com.zentelix.videoswassap.data.Api.ApiClient;
import com.zentelix.videoswassap.data.Api.Models.Videos;
import com.zentelix.videoswassap.moreapss.MoreApps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the videos of the device's language and downloads, plays, shares and deletes them.
 */
public class MainActivity extends AppCompatActivity implements VideosAdapter.AdapterListener {

    /**
     * Set from the layout in onCreate before the request is enqueued, so the callback can attach
     * the adapter to it.
     */
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful response; localFile and the download handler read
     * adapter.mItems, so they need it set.
     */
    private VideosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);

        // The language is the bare code, such as "en". ApiClient posts callbacks to the main
        // looper, so the callback can set the adapter directly.
        ApiClient.getApi().getVideos(Locale.getDefault().getLanguage()).enqueue(new Callback<ArrayList<Videos>>() {
            @Override
            public void onResponse(Call<ArrayList<Videos>> call, Response<ArrayList<Videos>> response) {
                // A non-2xx response leaves the list with no adapter, and no error is shown.
                if (response.isSuccessful()) {
                    adapter = new VideosAdapter(response.body(), MainActivity.this, MainActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Videos>> call, Throwable t) {
                // A network or parse failure is only logged, and the list stays empty.
                Log.e("MainActivity", "videos", t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the more-apps item is handled here; any other id goes to the superclass.
        if (item.getItemId() == R.id.action_more_apps) {
            startActivity(new Intent(this, MoreApps.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The local copy of a video, at the path that VideosAdapter checks.
     */
    private File localFile(int position) {
        String url = adapter.mItems.get(position).getFile_high();
        return new File(Environment.getExternalStorageDirectory(), "Download/" + url.substring(url.lastIndexOf("/")));
    }

    @Override
    public void onItemDownloadClicked(final int position, final ProgressPieView progresspie) {
        // Both values are final so the worker thread can capture them; they are read on the main
        // thread before it starts.
        final String url = adapter.mItems.get(position).getFile_high();
        final File file = localFile(position);
        // Shown at once, before any byte arrives, so the click has visible feedback.
        progresspie.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creates the Download folder if absent; the result is ignored, and a folder
                    // that can't be made fails later as an IOException from FileOutputStream.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length, and then the percent below stays
                    // 0 for the whole transfer.
                    int length = connection.getContentLength();
                    // Both streams close before the final rebind, whether the copy ends or throws.
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The math is done in long so done * 100 can't overflow on large
                            // files. Example: length 2048 and a single read of 2048 bytes give
                            // 2048 * 100 / 2048 = 100.
                            final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                            // A view may only be changed on the UI thread, so each chunk's percent
                            // is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progresspie.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    Log.e("MainActivity", "download " + url, e);
                    // Removes the partly written file, so nothing stays at the path localFile
                    // returns.
                    file.delete();
                }
                // Runs after success and after failure alike, so the row is rebound and can show
                // whether the file now exists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemPlayClicked(int position, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        startActivity(intent);
    }

    @Override
    public void onItemDeleteClicked(int position, String path) {
        // The delete result is ignored; the row is rebound either way.
        new File(path).delete();
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemShareClicked(int position, String path) {
        // A null package leaves the chooser open to every app that accepts a video.
        share(new File(path), null);
    }

    @Override
    public void onItemFbClicked(int position) {
        // This button and the WhatsApp one build the path from the row's URL rather than taking
        // one from the adapter.
        share(localFile(position), "com.facebook.katana");
    }

    @Override
    public void onItemWsClicked(int position) {
        share(localFile(position), "com.whatsapp");
    }

    /**
     * Sends the video through a chooser, limited to one app's package when one is given.
     */
    private void share(File file, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Called with null, this clears any package restriction.
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
