/*
 * Robolectric tests of the app wall. They open MoreApps from MainActivity's menu, then check that
 * each app row is filled from its page, that every page is fetched through one Volley queue, and
 * that the up button finishes the activity. One test shadows an app page with an override file,
 * through StubProxy, to check that a page missing its title still lets the list show.
 */
package com.zentelix.videoswassap.moreapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.zentelix.videoswassap.MainActivity;
import com.zentelix.videoswassap.R;
import com.zentelix.videoswassap.StubProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * A file at this path under OVERRIDES is served in place of the stubs copy for as long as it
     * exists.
     */
    private Path brokenPage;

    @Before
    public void setUp() throws Exception {
        StubProxy.start();
        // Only the path is made here; just the broken-page test writes the file.
        brokenPage = StubProxy.OVERRIDES.resolve("pages/recipes.html");
    }

    @After
    public void tearDown() throws Exception {
        // The proxy outlives each test, so the override is removed to keep later tests on the
        // normal page.
        Files.deleteIfExists(brokenPage);
    }

    @Test
    public void opensFromTheMainScreensMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RoboMenu lets the test inflate the options menu and pick an item without a real
        // toolbar.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_more_apps);
        assertEquals("More apps", item.getTitle().toString());
        main.onOptionsItemSelected(item);
        assertEquals(MoreApps.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryAppOfTheWallWithItsPageThenGoesUp() throws Exception {
        MoreApps activity = Robolectric.buildActivity(MoreApps.class).setup().get();
        assertEquals("Apps", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.rvMoreApps);
        // Both rows are bound once position 1 has a holder.
        StubProxy.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        // The progress bar is hidden once the list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cat Clips", text(first, R.id.textView_name));
        assertEquals("Short clips of cats, every day.", text(first, R.id.textView_description));
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Quick Recipes", text(second, R.id.textView_name));
        assertEquals("Dinner in fifteen minutes.", text(second, R.id.textView_description));
        // The page's "-rw" suffix is dropped from the cover image's url.
        assertEquals("http://apps.example/img/cats.png", More.apps.get(0).getImgUrl());
        // Every page goes through one queue: its four network threads, not four per request.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count());

        // android.R.id.home is the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithoutItsTitleLeavesThatAppUnfilledAndTheListStillShows() throws Exception {
        Files.createDirectories(brokenPage.getParent());
        // Written before the activity starts, so the page request for this app gets this body.
        Files.write(brokenPage, ("<div jsname=\"C4s9Ed\">No title.</div><div class=\"cover-container\">"
                + "<img class=\"cover-image\" src=\"http://apps.example/img/recipes.png\"></div>").getBytes());
        MoreApps activity = Robolectric.buildActivity(MoreApps.class).setup().get();
        // The list may already hold its rows, so the test waits for the progress bar to go
        // instead.
        StubProxy.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvMoreApps)).getAdapter().getItemCount());
        assertEquals("Cat Clips", More.apps.get(0).getName());
        // Only the app whose page lacks a title gets an empty name; the other app is still filled
        // from its own page.
        assertEquals("", More.apps.get(1).getName());
    }
}
