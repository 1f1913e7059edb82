/*
 * Drives the photo gallery through its index and viewer, checking thumbnails, paging, caption
 * toggling across recreation and ImageCache's delivery rules. Helpers open the dashboard, tap into
 * the index and then into the viewer, and reach a page's view through the pager adapter's
 * fragments. await runs the main looper while Glide decodes in the background.
 */
package com.mivorio.dev623845.app802736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder of the gallery photos, relative to the assets root as ImageCache expects.
     */
    static final String PHOTOS = "Gallery153119/gallery_802736_623845_153119/";

    /** Runs the main looper until Glide's work in the background is done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling the main looper delivers Glide's results, which arrive on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static Gallery153119 openIndex() {
        MainActivity dashboard = DashboardTest.startApp();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery153119.class, intent).setup().get();
    }

    static ActivityController<Gallery153119_Content> openViewerAt(int position) {
        Gallery153119 index = openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery153119_Content.class, intent).setup();
    }

    static View page(Gallery153119_Content viewer, int position) {
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void indexShowsThumbnailsAndOpensTheViewerAtTheTappedPhoto() throws Exception {
        Gallery153119 index = openIndex();
        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Three photos, one grid entry each.
        assertEquals(3, grid.getChildCount());
        int[] colours = {0xC62828, 0x2E7D32, 0x1565C0};
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails are square.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            await(() -> thumbnail.getDrawable() != null);
            int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(48, 48);
            // The red and green channels of the pixel at (48, 48) must lie within 8 of the
            // expected colour; blue is not compared.
            assertTrue(Math.abs(Color.green(pixel) - Color.green(colours[i])) < 8 && Math.abs(Color.red(pixel) - Color.red(colours[i])) < 8);
        }

        // Tapping the second thumbnail must open the viewer at index 1.
        grid.getChildAt(1).performClick();

        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery153119_Content.class.getName(), intent.getComponent().getClassName());
        Gallery153119_Content viewer = Robolectric.buildActivity(Gallery153119_Content.class, intent).setup().get();
        // The manifest's unpinned style is swapped for the pinned one.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        // The viewer starts at the tapped position.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("Green", text(page(viewer, 1), R.id.title));
        assertEquals("A plain green placeholder photo", text(page(viewer, 1), R.id.caption));

        viewer.viewPager.setCurrentItem(2);
        // Idling lets the pager build the page it moved to.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue", text(page(viewer, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery153119_Content> controller = openViewerAt(1);
        Gallery153119_Content viewer = controller.get();
        Toolbar bar = (Toolbar) viewer.findViewById(android.support.v7.appcompat.R.id.action_bar);

        // The first tap hides the captions on all three live pages.
        bar.getMenu().performIdentifierAction(R.id.captions, 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, page(viewer, i).findViewById(R.id.caption).getVisibility());
        }
        // A second tap shows them again, and a third hides them before recreation.
        bar.getMenu().performIdentifierAction(R.id.captions, 0);
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
        bar.getMenu().performIdentifierAction(R.id.captions, 0);

        // The recreated viewer must restore the hidden state, on page 1 and on page 2 once it is
        // reached, which the fragments read from their arguments.
        viewer = controller.recreate().get();

        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption).getVisibility());
        viewer.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void aRecycledViewDoesNotGetAnotherPathsDrawable() throws Exception {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String path = PHOTOS + "photo_3.jpg";
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        // Tagged as waiting for this path, as PhotoViewerFragment does.
        waiting.setTag(path);
        BitmapDrawable atOnce = cache.loadDrawable(path, new DrawableTask(waiting, path));
        // A null result means a load was started; the view then gets the drawable and its tag is
        // cleared.
        if (atOnce == null) {
            await(() -> waiting.getDrawable() != null);
            assertNull(waiting.getTag());
        }
        // With the map filled, the second call must return a drawable at once; when the first call
        // was already a hit, both must be the same object.
        BitmapDrawable loaded = cache.loadDrawable(path, new DrawableTask(waiting, path));
        // Kept, and decoded as GlideConfiguration asks.
        assertTrue(loaded != null && (atOnce == null || atOnce == loaded));
        assertEquals(Bitmap.Config.ARGB_8888, loaded.getBitmap().getConfig());

        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag(PHOTOS + "photo_1.jpg");
        // A view waiting for another path is left without a drawable, though the cache still
        // returns the kept one.
        new DrawableTask(recycled, path).onDrawableLoaded(loaded);
        assertNull(recycled.getDrawable());
        assertSame(loaded, cache.loadDrawable(path, new DrawableTask(recycled, path)));
    }
}
