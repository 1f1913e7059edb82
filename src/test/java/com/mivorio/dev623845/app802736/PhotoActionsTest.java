/*
 * Robolectric tests for the gallery's photo actions: setting a photo as wallpaper from the index's
 * long-press menu or the viewer's toolbar, sharing a photo, and reading photos back through the
 * FileAssetProvider content URIs. Each test opens the index or a viewer through GalleryTest and
 * fires a menu item directly. It then checks the files written, the intents started through a
 * chooser, the toasts shown and the provider's answers. The helpers read expected bytes from the
 * same assets the app ships, so the comparisons hold whatever images are bundled.
 */
package com.mivorio.dev623845.app802736;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Reads one bundled photo in full from the app's assets under GalleryTest.PHOTOS, to serve as
     * the expected bytes in the byte-for-byte comparisons.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(GalleryTest.PHOTOS + name)) {
            return in.readAllBytes();
        }
    }

    /** The long-press menu of the index's first thumbnail. */
    static ContextMenuBuilder longPressFirst(Gallery153119 index) {
        // Builds the context menu that the first laid-out thumbnail contributes; getChildAt(0) is
        // null if the recycler has no children yet, and the call then throws.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(menu);
        return menu;
    }

    /**
     * Checks that the started intent is a chooser and returns the wrapped intent, whose action
     * must equal the one given, so callers can inspect its data and extras.
     */
    static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreRow() throws Exception {
        // Granting the permission up front skips the rationale dialog, so selecting the item acts
        // at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery153119 index = GalleryTest.openIndex();
        MenuItem wallpaper = longPressFirst(index).getItem(0);

        assertTrue(index.onContextItemSelected(wallpaper));

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kaligrafi Wallpaper");
        // The copy must match photo_1.jpg byte for byte, which ties item 0 of the first
        // thumbnail's menu to the first photo.
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent attach = chosen(shadowOf(index).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // The attach intent carries a MediaStore images row, the base URI followed by "/", rather
        // than a file URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second selection keeps wallpaper.jpg and writes the next copy as wallpaper1.jpg.
        index.onContextItemSelected(wallpaper);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void refusedPermissionSetsNothing() {
        Gallery153119_Content viewer = GalleryTest.openViewerAt(0).get();
        // The permission stays ungranted and a rationale is requested, so the toolbar action shows
        // a dialog before it asks for the permission.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Toolbar bar = (Toolbar) viewer.findViewById(android.support.v7.appcompat.R.id.action_bar);

        bar.getMenu().performIdentifierAction(R.id.set_as_wallpaper, 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, including the
        // permission request checked next.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Drains any activity already started, so the assertNull below sees only what the denied
        // result starts.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void aFailedChooserFallsBackToSettingTheStreamWithOneToast() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // chooser start fails and the app's fallback path runs.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery153119 index = GalleryTest.openIndex();

        index.onContextItemSelected(longPressFirst(index).getItem(0));
        // The toast comes from the wallpaper-changed broadcast, not from the menu selection
        // itself.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A second broadcast with no new selection must show no toast, so one selection gives at
        // most one "Wallpaper set".
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void sharedPhotoReadsBackThroughTheProvider() throws Exception {
        Gallery153119_Content viewer = GalleryTest.openViewerAt(1).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // Page 1 is the one the viewer opened on, and its photo view supplies the menu whose item
        // 1 shares the photo.
        GalleryTest.page(viewer, 1).findViewById(R.id.photo).createContextMenu(menu);

        viewer.onContextItemSelected(menu.getItem(1));

        Intent send = chosen(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path, so the provider can
        // open the asset straight from the path.
        assertEquals("content://com.mivorio.dev623845.app802736.provider.FileAssetProvider/" + GalleryTest.PHOTOS + "photo_2.jpg", uri.toString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(asset("photo_2.jpg").length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            // The _data column holds only the file name, not the asset path.
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex("_data")));
        }
    }

    @Test
    public void aMissingAssetIsFileNotFound() throws Exception {
        // A path under the photos folder that names no bundled asset.
        Uri missing = Uri.parse("content://com.mivorio.dev623845.app802736.provider.FileAssetProvider/" + GalleryTest.PHOTOS + "none.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Both the stream and the typed descriptor routes must fail with FileNotFoundException
            // and the same message, which names the URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
