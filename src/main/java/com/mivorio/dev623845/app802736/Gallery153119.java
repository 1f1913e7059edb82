/*
 * Shows a grid of photo thumbnails from bundled assets, opens a detail screen on tap, and offers a
 * long-press menu to set a photo as wallpaper or share it. onCreate sizes the thumbnails from the
 * display and attaches a ThumbnailAdapter, whose holders send taps to onItemClick and build the
 * context menu whose group id picks the action in onContextItemSelected. Setting a wallpaper needs
 * the write-storage permission; the chosen position waits in pendingPosition until
 * onRequestPermissionsResult resumes it. setAsWallpaper either streams the asset straight to
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * offers an ACTION_ATTACH_DATA chooser, while wallpaperPending lets WallpaperReceiver confirm a
 * direct change.
 */
package com.mivorio.dev623845.app802736;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * canShare and canSetWallpaper are static because the nested static ThumbnailHolder reads them as
 * well as the activity; they are set once in the static initializer at the end of the class.
 */
public class Gallery153119 extends MivorioActivity implements PhotoClickListener
{
    private static boolean canShare;
    private static MivorioActivity.AdHelper adHelper;
    private static boolean canSetWallpaper;
    ThumbnailAdapter adapter;
    /**
     * Number of grid columns, computed in onCreate from the display width; stays 0 if the layout
     * has no recycler view.
     */
    private int columnCount;
    /**
     * Side in pixels of each square thumbnail, first an estimate and then the exact width of one
     * column, both set in onCreate.
     */
    private int itemSize;
    /**
     * 0 selects a single-column list and 1, the default, a grid with spacing; any other value also
     * falls back to the list.
     */
    private int layoutStyle;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Set to 2 before a permission request so the rationale dialog asks with the same code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting on the storage permission; onRequestPermissionsResult reads it back
     * after a grant.
     */
    private int pendingPosition;
    private int savedPosition;
    /**
     * -1 means not yet resolved; onCreate fills it from MenuItemHandler only in that case.
     */
    int themeId;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, or until that call fails.
     */
    private boolean wallpaperPending;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears wallpaper changes only
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    public Gallery153119()
    {
        super();

        this.itemSize = 0;
        this.columnCount = 0;
        this.layoutStyle = 1;
        this.themeId = -1;
        this.savedPosition = -1;
        this.wallpaperPending = false;
    }

    private Uri exportPhotoToPictures(int itemposition, boolean forwallpaper)
    {
        String photoasset = getPhotoAssetPath(itemposition);

        if (photoasset != "")
        {
            Uri photoUri = Uri.parse(photoasset);

            if (photoUri != null)
            {
                String filename;
                String fileext;

                filename = photoUri.getLastPathSegment();
                // The extension includes the dot, so beach.jpg gives .jpg.
                fileext = filename.substring(filename.lastIndexOf("."));

                if (forwallpaper)
                {
                    if (filename == null || "".equals(filename))
                    {
                        fileext = ".jpg";
                        filename = "wallpaper";
                    }
                    else
                    {
                        fileext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                }
                else
                {
                    if (filename == null || "".equals(filename))
                    {
                        fileext = ".jpg";
                        filename = "image";
                    }
                }

                File exportDirectory;

                // API 8 and up use the platform's public Pictures directory; older releases build
                // the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    exportDirectory = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kaligrafi Wallpaper");
                }
                else
                {

                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kaligrafi Wallpaper");
                }

                // mkdirs also creates any missing parent folders, so the first export works on a
                // fresh device.
                if (!exportDirectory.exists())
                {
                    exportDirectory.mkdirs();
                }

                String exportDir;

                exportDir = exportDirectory.getAbsolutePath();

                String exportFileUrl = null;

                if (exportDir != null)
                {
                    // Picks a name not yet taken in the folder so earlier exports are never
                    // overwritten.
                    exportFileUrl = uniqueFileUrl(exportDir, filename, fileext);
                }

                Uri exportUri = null;
                File exportFile = null;

                if (exportFileUrl != null)
                {
                    exportUri = Uri.parse(exportFileUrl);

                    if (exportUri != null)
                    {
                        exportFile = new File(exportUri.getPath());
                    }
                }

                if (exportFile != null)
                {
                    try
                    {
                        copyAssetToFile(getResources().getAssets().openFd(photoasset), exportFile);

                        // Asks the media scanner to index the new file so it shows up in galleries
                        // and can be found through MediaStore by setAsWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));

                        return exportUri;
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // No partial copy is left behind to be offered as the wallpaper.
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return exportUri;
            }
        }

        return null;
    }

    private static String uniqueFileUrl(String dir, String filename, String ext)
    {
        int counter = 0;
        String newname = filename + ext;
        File f = new File(dir, newname);

        while(f.exists())
        {
            counter++;
            newname = filename + counter + ext;
            f = new File(dir, newname);
        }

        return "file://" + dir + File.separator + newname;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks, replacing whatever the file held.
     * IOExceptions are logged and rethrown so the caller can delete the target and report the
     * failure; the streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];

            int read;

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last short chunk is copied exactly.
            while((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // Close the streams
                if(in != null)
                {
                    in.close();
                }

                if(out != null)
                {
                    out.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to a path under the assets folder through the photo_files array;
     * the position must be a valid index into that array. An empty entry gives an empty path,
     * which callers treat as no photo. Thumbnails come from photo_index_files, so a position names
     * the same photo only while both arrays list photos in the same order.
     */
    private String getPhotoAssetPath(int position)
    {
        String[] photonames = getResources().getStringArray(R.array.Gallery153119_photo_files);
        String path = "";

        if (photonames[position] != "") {
            path = "Gallery153119/" + "gallery_802736_623845_153119/" + photonames[position];
        }

        return path;
    }

    /**
     * Does nothing when the device cannot set wallpapers. Below API 9 without a set-as handler it
     * writes the asset directly through WallpaperManager. Otherwise it exports a copy, finds or
     * creates its MediaStore row and lets the user pick a set-as handler; if no activity takes
     * that chooser, it falls back to writing directly when there is no wallpaper picker, or opens
     * the picker.
     */
    private void setAsWallpaper(int position)
    {
        if (!canSetWallpaper)
            return;

        String photoasset;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAs())
        {
           photoasset = getPhotoAssetPath(position);

            if (photoasset != "")
            {
                try
                {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // the flag and shows the success toast; cleared on failure so no success toast
                    // appears later.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoasset);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try
                    {
                        wallpaperManager.setStream(inputStream);
                    }
                    finally
                    {
                        inputStream.close();
                    }
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
             // If supported, save our selected image to images.
            if (canSetWallpaper)
            {
                photoasset = getPhotoAssetPath(position);

                if (photoasset != "")
                {
                    // canSetWallpaper is true here, so the copy gets the wallpaper base name.
                    Uri photoUri = exportPhotoToPictures(position, canSetWallpaper);
                    File photoFile = new File(photoUri.getPath());

                    Uri uri = null;
                    String filePath = photoFile.getAbsolutePath();

                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (photoFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null)
                        cursor.close();

                    if (uri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        // The type is also given as a mimeType extra beside setDataAndType.
                        intent.putExtra("mimeType", "image/*");

                        // Lets the chosen handler open the content Uri through this app's grant.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // Reached only when no activity handles the chooser; this path sets
                            // wallpaperPending like the direct path, so the success toast still
                            // appears.
                            if (!WallpaperHelper.hasWallpaperPicker())
                            {
                                try
                                {
                                    if (photoasset != "")
                                    {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(photoasset);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wallpaperManager.setStream(inputStream);
                                        }
                                        finally
                                        {
                                            inputStream.close();
                                        }
                                    }
                                }
                                catch (NullPointerException ex2)
                                {
                                }
                                catch (IOException ex2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                WallpaperHelper.openWallpaperPicker(this);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity whose class name is this class's name plus _Content, loaded by
     * reflection, and passes the tapped position as index_position. FLAG_ACTIVITY_CLEAR_TOP brings
     * back an instance already in the task and removes those above it. If no such class exists,
     * the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        try
        {
            Class<?> activityClass = Class.forName("com.mivorio.dev623845.app802736.Gallery153119" + "_Content");
            Intent intent = new Intent(this, activityClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            IntentHelper.launch(this, intent);
        }
        catch (ClassNotFoundException ex)
        {
        }
    }

    @Override
    protected final boolean shouldShowBanner()
    {
        return(false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return(getResources().getStringArray(R.array.activity_000_classes));
    }

    @Override
    protected final String getScreenName()
    {
        return("Photo Index");
    }

    @Override
    protected final String getActivityTitle()
    {
        return(getString(R.string.Gallery153119_activity_title));
    }

    @Override
    protected final boolean shouldShowInterstitial()
    {
        // Asks the shared AdHelper whether an interstitial should show, using the key none.
        return(adHelper.shouldShow(this, "none"));
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The same content banner setup also runs at the end of onCreate.
     */
    @Override
    public final void loadAds()
    {
        super.loadAds();

        LinearLayout contentAdParentLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.setupBanner(this, contentAdParentLayout, AdConfig.Position.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group 1 sets the wallpaper and group 3 shares, matching the groups added in
     * ThumbnailHolder.onCreateContextMenu; group 2 does nothing and still reports the item as
     * handled, and other groups go to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The menu item id carries the adapter position, set in onCreateContextMenu.
        // RecyclerView.NO_POSITION is passed on to super.
        final int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch (item.getGroupId())
        {
            case 1:

                if (canSetWallpaper)
                {
                    // Both are recorded before the permission check so a later grant can resume
                    // this exact request.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Shows the explanation dialog first when the user has denied the
                        // permission before; OK then issues the request and Cancel drops it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery153119.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create()
                                    .show();
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }

                        // Returns at once; the wallpaper is set later from
                        // onRequestPermissionsResult only if the permission is granted.
                        return true;
                    }

                    setAsWallpaper(position);

                    return true;
                }

                break;

            case 2:

                break;

            case 3:

                if (canShare)
                {
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setType("image/jpeg");

                    String photoasset = getPhotoAssetPath(position);

                    if (photoasset != "")
                    {
                        // The asset path is appended to a content provider authority, so the
                        // receiving app reads the image through that provider rather than a file;
                        // the type is fixed at image/jpeg whatever the asset's extension.
                        Uri imageUri = Uri.parse("content://com.mivorio.dev623845.app802736.provider.FileAssetProvider/" + photoasset);
                        intentShare.putExtra(Intent.EXTRA_STREAM, imageUri);

                        intentShare = Intent.createChooser(intentShare, getString(R.string.share_using));
                    }
                    else
                    {
                        intentShare = null;
                    }

                    if (intentShare != null)
                    {
                        startActivity(intentShare);

                        return true;
                    }
                }

                break;

            default:

                return super.onContextItemSelected(item);
        }

        // Reached by group 2 and by groups 1 or 3 when their feature is off or no intent was
        // built; all of these report the item as handled.
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme, runs the shared setup, then builds the
     * thumbnail list and the content banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1)
            themeId = MenuItemHandler.resolveThemeId(this);

        setupActivity();

        this.recyclerView = findViewById(R.id.recycler);

        if (this.recyclerView != null)
        {
                /*
                 * Getting thumbnail size from the width and height
                 * of the current window.
                 */
            final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // Starts from a third of the smaller screen side, so about three thumbnails fit across
            // in portrait.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

                /*
                 * Determines the number of columns depending of the item size.
                 */
            this.columnCount = display.getWidth() / this.itemSize;

            // Adds a column when the width is not an exact multiple: on a 1000 x 1920 display
            // itemSize is min(333, 640) = 333, 1000 / 333 = 3 but 1000 / 333.0 is just over 3, so
            // four columns; on 1080 x 1920 it stays three.
            if ((double) this.columnCount < (double) display.getWidth() / (double) this.itemSize)
            {
                this.columnCount += 1;
            }

                /*
                 * Since we know the exact thumbnail size and column count,
                 * we set the exact item size, without spacing, for better layout
                 * performance.
                 */
            this.itemSize = display.getWidth() / this.columnCount;

                /*
                 * It allows the RecyclerView to assume that the size
				 * of the adapter items does not change.
				 */
            this.recyclerView.setHasFixedSize(true);
            final LinearLayoutManager mgr;

            // GridLayoutManager extends LinearLayoutManager, so one variable holds either choice.
            switch (this.layoutStyle)
            {
                case 0:
                    mgr = new LinearLayoutManager(this);
                    break;

                case 1:
                    mgr = new GridLayoutManager(this, this.columnCount);
                    break;

                default:
                    mgr = new LinearLayoutManager(this);
                    break;
            }

            this.layoutManager = mgr;
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this, itemSize, this);

            // Spacing is added only for the grid, where cells sit side by side.
            if (layoutStyle == 1)
            {
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }

            this.recyclerView.setAdapter(adapter);
        }

        LinearLayout adContentParentLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.setupBanner(this, adContentParentLayout, AdConfig.Position.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the registration in onCreate; without it the activity would leak the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2, the storage request from the wallpaper menu, is handled here; on a
     * grant it resumes with pendingPosition, and a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(pendingPosition);
                }

                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
        }

        return;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Hears every wallpaper change, but shows the success toast only while a direct setStream call
     * is pending, then clears the flag so later changes stay silent; changes made by a handler
     * from the chooser never set the flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry of the photo_index_files array, so the item
     * count equals that array's length. Images come from the shared ImageCache by asset path, with
     * a DrawableTask handed over for the case where no drawable is returned at once.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageLoader;
        private PhotoClickListener clickListener;
        private int itemSize;

        Resources resources;
        int photoArrayId = R.array.Gallery153119_photo_index_files;
        String[] photoFiles;

        public ThumbnailAdapter(Context context, int itemsize, PhotoClickListener clicklistener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);
            this.itemSize = itemsize;
            this.clickListener = clicklistener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            if (holder != null && holder.thumbnail != null)
            {
                // Uses the same asset folder prefix as getPhotoAssetPath, but with a name from the
                // thumbnail array.
                String photoassetfile = "Gallery153119/" + "gallery_802736_623845_153119/" + this.photoFiles[position];
                final DrawableTask drawableTask = new DrawableTask(holder.thumbnail, photoassetfile);
                // The view is tagged with the asset path before loading; when a drawable comes
                // back at once it is shown and the tag cleared, otherwise the tag stays with the
                // path.
                holder.thumbnail.setTag(photoassetfile);

                final BitmapDrawable drawable = imageLoader.loadDrawable(photoassetfile, drawableTask);

                if (drawable != null)
                {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // Each cell is inflated without attaching it to the parent; the holder then sets the
            // thumbnail to the computed square size.
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(itemView, this.itemSize, this.clickListener);
        }

        /**
         * Sizes its thumbnail to an itemsize by itemsize square, sends taps to the listener with
         * the current adapter position, and adds a context menu only when wallpaper or sharing is
         * enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int itemsize, PhotoClickListener clicklistener)
            {
                super(itemView);

                this.clickListener = clicklistener;

                itemView.setOnClickListener(this);

                if (canSetWallpaper || canShare)
                    itemView.setOnCreateContextMenuListener(this);

                this.thumbnail = itemView.findViewById(R.id.thumbnail);

                if (this.thumbnail != null)
                {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemsize, itemsize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (this.clickListener != null)
                {
                    // May be RecyclerView.NO_POSITION while the adapter is changing; it is passed
                    // on unchanged.
                    int itemposition = getAdapterPosition();
                    this.clickListener.onItemClick(itemposition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index.
                int itemposition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group 1 means set as wallpaper and group 3 means share, matching the cases in
                // onContextItemSelected.
                if (canSetWallpaper)
                    menu.add(1, itemposition, 0, R.string.photo_context_menu_wallpaper);

                if (canShare)
                    menu.add(3, itemposition, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Runs once when the class loads: wallpaper support comes from DeviceUtils, sharing is always
     * on, and one AdHelper serves every instance.
     */
    static
    {
        canSetWallpaper = !DeviceUtils.isWallpaperUnsupported();
        canShare = true;
        adHelper = new MivorioActivity.AdHelper();
    }
}
