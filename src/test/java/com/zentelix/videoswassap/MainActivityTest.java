/*
 * Robolectric tests that drive MainActivity against the files that StubProxy serves as the HTTP
 * proxy. Each test prepares the Download folder before start(), because rows read their local
 * copies when they are bound. localCopy registers a decodable duration for a path, and saved
 * writes bytes there. A test then clicks row views and uses StubProxy.waitFor to turn the main
 * looper until the row is rebound. A file that exists but was never registered stands for one the
 * decoder can't read.
 */
package com.zentelix.videoswassap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // StubProxy starts its server only on the first call, so every test in the run shares one
        // proxy.
        StubProxy.start();
    }

    private File inDownload(String name) {
        // Built the same way as MainActivity.localFile, so the tests look at the exact file the
        // app writes and reads.
        return new File(Environment.getExternalStorageDirectory(), "Download/" + name);
    }

    /** The local copy of a served video, which the media decoder reads as 2 min 5 s long. */
    private File localCopy(String name) {
        File file = inDownload(name);
        // 125000 ms is the duration and 0 the preparation delay. This only registers data for the
        // path and writes no file, so the download test can still create it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(125000, 0));
        return file;
    }

    private File saved(File file) throws Exception {
        file.getParentFile().mkdirs();
        // The content doesn't matter: sixteen zero bytes only make the file exist.
        Files.write(file.toPath(), new byte[16]);
        return file;
    }

    private void start() throws Exception {
        // setup() takes the activity through create, start and resume, which enqueues the videos
        // request.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Waiting for row 1 means both served videos are bound.
        StubProxy.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
    }

    private View view(int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the row isn't laid out, so shown() reports false instead of throwing.
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    private boolean shown(int position, int id) {
        View view = view(position, id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsTheVideosOfTheDevicesLanguage() throws Exception {
        start();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Funny cat", text(0, R.id.textView_label));
        assertEquals("2 KB", text(0, R.id.textView_size));
        assertEquals("Dancing dog", text(1, R.id.textView_label));
        assertEquals("3 KB", text(1, R.id.textView_size));
        assertEquals(true, shown(1, R.id.imageView_download));
        assertEquals(false, shown(1, R.id.imageView_play));
    }

    @Test
    public void downloadSavesTheFileAndShowsThePlayerControls() throws Exception {
        // The file is registered but doesn't exist yet, so the row starts with its download
        // controls.
        File file = localCopy("cat.mp4");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player shadow that gets created, so the test can check the state of the
        // one that read the duration.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        view(0, R.id.imageView_download).performClick();
        // The pie shows as soon as the click is handled, before the worker thread has written
        // anything.
        assertEquals(true, shown(0, R.id.circularProgressbar));

        // Play appears only after the worker's final rebind, so this waits for the whole transfer
        // to finish.
        StubProxy.waitFor(() -> shown(0, R.id.imageView_play));
        // 2048 is the length of the served body, so this checks that the whole response was
        // written.
        assertEquals(2048, file.length());
        assertEquals("2 min, 5 sec", text(0, R.id.textView_time));
        // The player that read the duration is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        for (int id : new int[]{R.id.imageView_share, R.id.imageView_delete, R.id.imageView_fb, R.id.imageView_ws}) {
            assertEquals(true, shown(0, id));
        }
        assertEquals(false, shown(0, R.id.imageView_download));
        assertEquals(false, shown(0, R.id.textView_size));
    }

    @Test
    public void aLocalCopyThatCannotBeDecodedKeepsTheDownloadControls() throws Exception {
        // The file exists but has no registered duration, so the decoder can't read it.
        saved(inDownload("cat.mp4"));
        start();
        assertEquals(true, shown(0, R.id.imageView_download));
        assertEquals(false, shown(0, R.id.imageView_play));
    }

    @Test
    public void playAndShareStartTheirIntentsForThatRowsFile() throws Exception {
        File file = saved(localCopy("dog.mp4"));
        start();
        view(1, R.id.imageView_play).performClick();
        // getNextStartedActivity pops started intents in order, so each later check reads the
        // intent of the click just before it.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(file), play.getData());
        assertEquals("video/*", play.getType());

        view(1, R.id.imageView_share).performClick();
        assertSent(file, null);
        view(1, R.id.imageView_fb).performClick();
        assertSent(file, "com.facebook.katana");
        view(1, R.id.imageView_ws).performClick();
        assertSent(file, "com.whatsapp");
    }

    private void assertSent(File file, String packageName) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The Facebook and WhatsApp clicks build their path from the URL, so matching the saved
        // dog.mp4 also checks that URL-to-path mapping.
        assertEquals(packageName, send.getPackage());
    }

    @Test
    public void deleteRemovesTheFileAndBringsDownloadBack() throws Exception {
        File file = saved(localCopy("dog.mp4"));
        start();
        view(1, R.id.imageView_delete).performClick();
        // The delete runs right in the click handler; the wait below is only for the rebind.
        assertFalse(file.exists());
        StubProxy.waitFor(() -> shown(1, R.id.imageView_download));
        assertEquals(false, shown(1, R.id.imageView_play));
    }
}
