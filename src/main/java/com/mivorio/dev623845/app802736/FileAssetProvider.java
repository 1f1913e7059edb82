/*
 * Content provider that serves files from the app's assets, using the URI path minus its leading
 * slash as the asset path. Both open methods return a descriptor from AssetManager.openFd and turn
 * an IOException into a FileNotFoundException with a localized message. query reports the name,
 * size and type in a one-row cursor. Writes are not supported: insert returns null, while delete
 * and update report zero rows.
 */
package com.mivorio.dev623845.app802736;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Reads the message through the application instance, so it works from static context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset holds.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    public boolean onCreate() {
        // Set once here; the open and query methods depend on it.
        assetManager = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: path /photos/a.jpg becomes the asset name photos/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            // openFd fails for assets stored compressed, which then surfaces as
            // FileNotFoundException.
            return assetManager.openFd(assetPath);
        } catch (IOException ioexception) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String s) {
        return null;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException ioexception) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        String[] columns;
        // Stays zero when the asset cannot be opened or is empty, and then the _size column is
        // left out.
        long length = 0;
        String assetPath = uri.getPath().substring(1);
        try {
            AssetFileDescriptor asset;
            if (assetPath != null && (asset = assetManager.openFd(assetPath)) != null) {
                length = asset.getLength();
                try {
                    // Only the length is needed, so the descriptor is closed straight away.
                    asset.close();
                } catch (IOException ioexception) {
                }
            }
        } catch (IOException ioexception1) {}
        if(length == 0){
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else{
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        cursor = new MatrixCursor(columns);
        if (length == 0) {
            // Example: for /photos/a.jpg, both the display name and _data are a.jpg, the last path
            // segment.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        return 0;
    }


}
