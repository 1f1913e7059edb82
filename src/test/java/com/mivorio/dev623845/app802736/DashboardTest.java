/*
 * Starts the app from its launcher intent and checks the dashboard. Its one grid entry opens the
 * gallery, its share item builds a send chooser, and ColumnGridLayoutManager's dynamic columns
 * keep the screen's column width.
 */
package com.mivorio.dev623845.app802736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the launcher intent does not name MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the grid and action bar
        // exist when it returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void dashboardEntryOpensTheGallery() {
        MainActivity dashboard = startApp();
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // Only the gallery is listed, under its manifest label.
        assertEquals(1, grid.getChildCount());
        TextView entry = (TextView) grid.getChildAt(0);
        assertEquals("Photos", entry.getText().toString());

        // The click goes through IntentHelper; under the tests the app's helper has failed to
        // load, so the launch happens at once.
        entry.performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery153119.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareItemSendsTheAppText() {
        MainActivity dashboard = startApp();
        Toolbar bar = (Toolbar) dashboard.findViewById(android.support.v7.appcompat.R.id.action_bar);

        // True means the menu item was handled.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.share, 0));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send text must carry the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
    }

    /**
     * sw600dp turns dynamic columns on, and w1080dp at mdpi makes the screen 1080px wide, the
     * width that the expected counts are worked from.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1080dp-h1920dp-mdpi")
    public void dynamicColumnsKeepTheScreenColumnWidth() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 2);
        // The view is handed to the manager directly instead of through setLayoutManager.
        manager.recyclerViewRef = new WeakReference<RecyclerView>(view);

        view.layout(0, 0, 2000, 100);
        // Columns near 1080 / 2 = 540 wide: 2000 / 4 = 500 is the closest.
        assertEquals(4, manager.computeSpanCount(2));
        view.layout(0, 0, 1080, 100);
        // At 1080px, two columns of 540 match the screen's own column width exactly.
        assertEquals(2, manager.computeSpanCount(2));

        // Attached before layout, counted after it, then detached and attached again: the count
        // still starts from 2, so the columns keep their width.
        RecyclerView later = new RecyclerView(RuntimeEnvironment.getApplication());
        later.setLayoutManager(manager);
        manager.onAttachedToWindow(later);
        later.layout(0, 0, 2000, 100);
        later.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(4, manager.getSpanCount());
        manager.onDetachedFromWindow(later, null);
        manager.onAttachedToWindow(later);
        assertEquals(4, manager.getSpanCount());
    }
}
