/*
 * Shows bundled asset images in a swipeable pager, one PhotoViewerFragment per page, built from
 * three parallel string arrays of files, titles and captions. PhotoPagerAdapter keeps weak
 * references to live fragments by position, so a caption toggle from the options menu can reach
 * pages that are off screen, while onPageScrolled and onPageSelected keep visible pages in step
 * with captionsVisible. The wallpaper action first runs requestStoragePermission, then
 * setAsWallpaper copies the asset into the public Pictures folder, finds or inserts it in the
 * media store and offers a set-as chooser, falling back to WallpaperManager. wallpaperPending
 * links that fallback to WallpaperReceiver, which shows the success message.
 */
package com.mivorio.dev623845.app802736;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// A page for viewing media using a pager view.
public class Gallery153119_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	// For handling the pager view
	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	private int permissionRequestCode;
	int startIndex = -1;
	
	// Indicates whether the viewpager starts at the index passed in the intent
	private boolean restoreIndex = true;
	
	/**
	 * False on devices that DeviceUtils reports as lacking wallpaper support; the wallpaper menu
	 * entries are then left out and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * When false, the captions item is removed from the options menu; it also seeds
	 * captionsVisible when no saved state exists.
	 */
	private boolean captionsEnabled = true;
	
	/**
	 * Static, so one helper decides interstitial display for every instance of this screen.
	 */
	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
	 * unregister call fails.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or when the
	 * wallpaper-changed broadcast arrives, so the success toast only follows a wallpaper set by
	 * this screen's fallback path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The current caption toggle, saved under "CaptionState" and handed to each fragment as it is
	 * created.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Shared cache obtained in onCreate and passed into every page fragment.
	 */
	private ImageCache imageCache = null;
	
	// Copy the image from the assets directory and save it in the Pictures
	// directory to save it on the android mediastore / SD Card
	private Uri copyToPictures(int index, boolean forWallpaper) 
	{
		String path = getPhotoPath(index);
		Uri pictureUri = null;
		File pictureFile = null;
		
		if (path != "") 
		{
			Uri uri = Uri.parse(path);
			
			if (uri != null) 
			{
				String filename = uri.getLastPathSegment();
				// The extension keeps its dot, so a file named "rose.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				
				if (forWallpaper) 
				{
					// Use a fixed file name for the copy used when setting the wallpaper
					if (filename != null && !"".equals(filename)) 
					{
						extension = filename.substring(filename.lastIndexOf("."));
						// Wallpaper copies reuse the base name "wallpaper" with the original
						// extension, so repeated uses produce wallpaper.png, wallpaper1.png and so
						// on through uniqueFileUri.
						filename = "wallpaper";
					} 
					else 
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
				} 
				else 
				{
					if (filename == null || "".equals(filename)) 
					{
						filename = "image";
						extension = ".jpg";
					}
				}

				File picturesPath;
				
				// API 8 and later expose the public Pictures directory; older devices build the
				// same location from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
					picturesPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kaligrafi Wallpaper");
				else 
					picturesPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kaligrafi Wallpaper");
				
				// mkdirs creates any missing parent folders so the copy below has a place to go.
				if (!picturesPath.exists())
					picturesPath.mkdirs();
				
				String fileUri = picturesPath.getAbsolutePath();
				
				if (fileUri != null)
					fileUri = uniqueFileUri(fileUri, filename, extension);
				
				if (fileUri != null) 
				{
					pictureUri = Uri.parse(fileUri);
					
					if (pictureUri != null)
						pictureFile = new File(pictureUri.getPath());
				}
				
				if (pictureFile != null) 
				{
					try 
					{
						// Copy the file to the external storage
						AssetManager assetManager = getResources().getAssets();
						// Opens the asset by its relative path, the same path used for sharing and
						// for the pager.
						AssetFileDescriptor assetsfd = assetManager.openFd(path);
						copyStream(assetsfd, pictureFile);
						// Asks the media scanner to index the new file so it shows up in the media
						// store that setAsWallpaper queries.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						// No partial copy is left behind to be offered as the wallpaper.
						pictureFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

		}

		return pictureUri;
	}
	
	// Calculate a unique url path of the form path/filename[n].ext
	private static String uniqueFileUri(String path, String fileName, String extension) 
	{
		// Calculate the first path
		String name = fileName + extension;
		
		File file = new File(path, name);
		int counter = 0;
		
		// Keep trying until an unused filename is found
		while (file.exists()) 
		{
			counter++;
			name = fileName + counter + extension;
			file = new File(path, name);
		}
		
		return "file://" + path + File.separator + name;
	}
	
	// Set the state of the photo at index idx
	// Also accounts for photos that may have been destroyed and are no longer valid
	private void setPhotoState(int idx, boolean visible, boolean smoothTextAnimation) 
	{
		// Indexes outside the adapter's range are ignored, so callers may pass position + 1 on the
		// last page.
		if (idx >= 0 && idx < pagerAdapter.getCount()) 
		{
			// instantiateItem returns the fragment already held for this position or creates one
			// through getItem, and either way refreshes the adapter's weak-reference map.
			PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, idx);
			
			if (pvf != null) 
				pvf.setCaptionVisible(visible, smoothTextAnimation);
		}
	}
	
	// Fast copy of an asset to a file on the file system
	private static void copyStream(AssetFileDescriptor assetsfd, File targetFile) throws IOException 
	{
		InputStream is = null;
		OutputStream os = null;
		
		try 
		{
			// 8 KB chunks; read returns -1 at end of stream, ending the loop.
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(assetsfd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(targetFile));
			
			int count;
			while ((count = is.read(buf)) != -1) 
			{
				os.write(buf, 0, count);
			}
		} 
		catch (IOException io) 
		{
			io.printStackTrace();
			throw io;
		} 
		finally 
		{
			// Both streams are closed in finally and any IOException is rethrown, so
			// copyToPictures can delete the target file and report the failure.
			try 
			{
				if (is != null)
					is.close();
				
				if (os != null)
					os.close();
			} 
			catch (IOException io) 
			{
				io.printStackTrace();
				throw io;
			}
		}
	}
	
	// Create the right intent for sharing
	private Intent createShareIntent(int index) 
	{
		Intent resultIntent = null;
		
		if (shareEnabled) 
		{
			resultIntent = new Intent(Intent.ACTION_SEND);
			
			if (resultIntent != null) 
			{
				resultIntent.setType("image/jpeg");

				String path = getPhotoPath(index);
				
				if (path != "") 
					resultIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app802736.provider.FileAssetProvider/" + path));
				else 
					resultIntent = null;
			}
		}
		
		if (resultIntent != null)
			return Intent.createChooser(resultIntent, getString(R.string.share_using));
		else
			return null;
	}
	
	// Find the path to the photo at the specified index
	private String getPhotoPath(int index) 
	{
		String path = "";
		// Example: entry "p1.jpg" at index 0 gives
		// "Gallery153119/gallery_802736_623845_153119/p1.jpg" with a "/" separator; out-of-range
		// indexes give "".
		String [] array = getResources().getStringArray(R.array.Gallery153119_photo_files);
		
		if (index >= 0 && index < array.length) 
		{
			if (array[index] != "") 
				path = "Gallery153119" + File.separator + "gallery_802736_623845_153119" + File.separator + array[index];
		}
		
		return path;
	}
	
	private void setAsWallpaper(int index) 
	{
		if (!wallpaperEnabled) 
			return;
		
		// API 9 and later, or devices where WallpaperHelper supports set-as, go through the media
		// store and chooser; others fall to the direct WallpaperManager branch below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) 
		{
			if (wallpaperEnabled) 
			{
				String path = getPhotoPath(index);
				
				if (path != "") 
				{
					// Copies the asset to public storage first, because other apps in the chooser
					// need a media store entry rather than an asset path.
					Uri pictureUri = copyToPictures(index, wallpaperEnabled);
					File file = new File(pictureUri.getPath());
					String filePath = file.getAbsolutePath();
					
					String [] projection = { MediaStore.Images.Media._ID };
					// Looks up an existing media store row whose DATA column equals the copy's
					// absolute path.
					String selection = MediaStore.Images.Media.DATA + "=? ";
					String [] selectionArgs = { filePath };
					
					ContentResolver resolver = getContentResolver();
					Uri uri = null;
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
					
					if (cursor != null && cursor.moveToFirst()) 
					{
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} 
					else 
					{
						if (file.exists()) 
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							// No row yet (the scanner may not have run), so a row is inserted with
							// just the file path.
							uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					
					if (cursor != null)
						cursor.close();
					
					if (uri != null) 
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Read and write grants let the chosen app open the media store Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent resultIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						try 
						{
							startActivity(resultIntent);
							return;
						} 
						catch (ActivityNotFoundException e) 
						{
						    // Reached only when no app can handle the chooser: the native picker
						    // is used if present, else the image is written directly.
						    if (WallpaperHelper.hasWallpaperPicker()) 
								// Native
								WallpaperHelper.openWallpaperPicker(this);
							else 
							{
					    		try 
		    		    		{
									// Default version selection 
		    		    			if (path != "") 
		    		    			{
		    		    				try 
		    		    				{
											// Set before setStream so the wallpaper-changed
											// broadcast, which may arrive during the call, finds
											// it true.
											wallpaperPending = true;
											AssetManager assetManager = getResources().getAssets();
											InputStream is = assetManager.open(path);
											
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try 
											{
												wm.setStream(is);
											}
											finally 
											{
												is.close();
											}
										} 
										catch (IOException io) 
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									} 
		    		    		} 
		    		    		catch (NullPointerException npe) { }
							}
						} 
					}
				}
			}
		} 
		else 
		{
			// Older devices without set-as support write the asset straight to the wallpaper, with
			// no copy or media store entry.
			String path = getPhotoPath(index);
			
			if (path != "") 
			{
				try 
				{
					wallpaperPending = true;
					AssetManager assetManager = getResources().getAssets();
					InputStream is = assetManager.open(path);
					
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try 
					{
						wm.setStream(is);
					}
					finally 
					{
						is.close();
					}
				} 
				catch (IOException io) 
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	// Initiate a storage permission request if it's required
	private void requestStoragePermission() 
	{
		// Code 2 is the value onRequestPermissionsResult matches to resume setAsWallpaper.
		permissionRequestCode = 2;
		
		// First check whether permission is already given
		if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery153119_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery153119_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
			{
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				
				// One listener serves both dialog buttons; only the positive button goes on to the
				// system permission request.
				DialogInterface.OnClickListener actionClick = new DialogInterface.OnClickListener() 
				{
					@Override
					public final void onClick(DialogInterface dialogInterface, int which) 
					{
						if (which == DialogInterface.BUTTON_POSITIVE) 
							ActivityCompat.requestPermissions(Gallery153119_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				};
				
				android.support.v7.app.AlertDialog.Builder ab = new android.support.v7.app.AlertDialog.Builder(Gallery153119_Content.this).setMessage(message).setPositiveButton(android.R.string.ok, actionClick);
				ab.setNegativeButton(android.R.string.cancel, actionClick);
				ab.create().show();
			} 
			else 
			{
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(Gallery153119_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} 
		else 
			// Permission has already been granted
			setAsWallpaper(viewPager.getCurrentItem());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setupActivity();

		if (savedInstanceState != null) 
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else 
			captionsVisible = captionsEnabled;

		// Initialize the image cache
		imageCache = ImageCache.getInstance(this);
		
		// Register receiver so that we know when we've set the wallpaper
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// Initialize the pager
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		viewPager = findViewById(R.id.pager);
		// 16 dp converted to pixels, for example 32 px at a density of 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		
		// Configure the pager
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// Start at the index passed in the intent
		int itemIndex = -1;
		
		if (restoreIndex) 
		{
			Bundle extras = getIntent().getExtras();
			
			if (extras != null) 
				itemIndex = extras.getInt("index_position", -1);

			// We have a valid item to start reading from
			if (itemIndex != -1) 
				viewPager.setCurrentItem(itemIndex, false);
		}
		
		AdBannerHelper.setupBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		// During a swipe both the current page and the next one are partly visible, so both get
		// the caption state without animation.
		setPhotoState(position, captionsVisible, false);
		setPhotoState(position + 1, captionsVisible, false);
	}

	@Override
	protected final boolean shouldShowBanner() 
	{
		return true;
	}

	@Override
	protected final boolean shouldShowInterstitial() 
	{
		// Interstitial display is left to the shared helper with the key "none".
		return adHelper.shouldShow(this, "none");
	}

	@Override
	protected final void setContentLayout() 
	{
        setContentView(R.layout.photo_main);
	}
	
	@Override
	public final void loadAds() 
	{
		super.loadAds();

		// Sets up the content banner again after the superclass reloads ads.
		AdBannerHelper.setupBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageSelected(int position) 
	{
		// Reset the interface
		viewPager.activeView = null;
		
		// Set the state to the current captions state so that we always start them off or on
		setPhotoState(position, captionsVisible, false);
	}

	@Override
	public final String[] getActivityClasses() 
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	private final class WallpaperReceiver extends BroadcastReceiver 
	{
	    @Override
	    public final void onReceive(Context context, Intent intent) 
	    {
			// Wallpaper changes made elsewhere arrive here too; the check limits the toast to
			// changes this screen started.
			if (wallpaperPending) 
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
	    }
	}
	
	@Override
	protected final String getScreenName() 
	{
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() 
	{
		return getString(R.string.Gallery153119_activity_title);
	}

    @Override
    protected final int getThemeStyle() 
    {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        int style = super.getThemeStyle();
        
        switch (style) 
        {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                style = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
                
            case R.style.DetailOverrides_UnpinnedNoImage:
                style = R.style.DetailOverrides_PinnedNoImage;
                break;
                
            default:
                break;
        }
        
        return style;
    }

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int index = viewPager.getCurrentItem();
		
		if (index != -1) 
		{
	        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; 2 is consumed
	        // without action and anything else goes to the superclass.
	        switch (item.getGroupId()) 
	        {
            case 3:
                if (!shareEnabled) 
                    break;
                
                Intent intent = createShareIntent(index);
                
                if (intent != null) 
                	startActivity(intent);
                
                break;
                
            case 1:
                if (!wallpaperEnabled) 
                    break;
                
                requestStoragePermission();
                break;
            
            case 2:
                break;
            
            default:
                return super.onContextItemSelected(item);
            }
	        
	        return true;
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) 
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		
		if (shareEnabled) 
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		// The full menu is inflated, then items for disabled features are removed.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) 
		{
			if (!captionsEnabled) 
				menu.removeItem(R.id.captions);
			
			if (!wallpaperEnabled) 
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled) 
		{	
			// Share is added in code rather than from the menu resource, shown always as an action
			// with its icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);

   			if (item != null) 
   			{
	   			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	   			item.setIcon(R.drawable.ic_share_black_24dp);
   			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
        case R.id.captions:
        	// Flips the shared state first, so fragments created later by getItem also start with
        	// the new value.
        	captionsVisible = !captionsVisible;
        
            int selectedIdx = viewPager.getCurrentItem();
            
			// The visible page animates its caption change; other pages switch without animation
			// below.
			setPhotoState(selectedIdx, captionsVisible, true);
			
			for (int i = 0; i < pagerAdapter.getCount(); i++) 
			{
				Fragment fragment = null;
				WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
				
				// Positions whose fragment was destroyed or collected yield null and are skipped.
				if (weakRef != null) 
					fragment = weakRef.get();
				
				PhotoViewerFragment pvf = (PhotoViewerFragment)fragment;
				// The selected page was already updated with animation above.
				if (i != selectedIdx && pvf != null) 
					pvf.setCaptionVisible(captionsVisible, false);
			}
			
        	return true;
        	
        case R.id.set_as_wallpaper:
        	requestStoragePermission();
        	
        	return true;
        
        case R.id.share:
        	Intent intent = createShareIntent(viewPager.getCurrentItem());
        	startActivity(intent);
        	return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	// Incoming permission request
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		switch (requestCode) 
		{
		case 2:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				// Permission was granted
				setAsWallpaper(viewPager.getCurrentItem());
			} 
			// A denied or cancelled request ends here without setting the wallpaper.
			return;
		}
		default:
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// Restored before the superclass call so fragments rebuilt during restore see the saved
		// caption state.
		if (savedInstanceState != null) 
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		// Stored under the same key that onCreate and onRestoreInstanceState read.
		if (outState != null) 
			outState.putBoolean("CaptionState", captionsVisible);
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
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
	{
		/**
		 * Position to fragment; weak references let fragments the state adapter drops be collected
		 * instead of being held by this map.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
	
		public PhotoPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		
	    @Override
	    public final void destroyItem(ViewGroup container, int position, Object object) 
	    {
			super.destroyItem(container, position, object);
			
			// Clears the reference on destroy so the caption loop in onOptionsItemSelected sees
			// null for this position.
			WeakReference<Fragment> fragment = fragments.get(position);
			
			if (fragment != null) 
				fragment.clear();
	    }
		
		@Override
		public final int getCount() 
		{
			// The page count is the number of entries in the photo file array; titles and captions
			// are read at the same indexes.
			return getResources().getStringArray(R.array.Gallery153119_photo_files).length;
		}
	
		@Override
		public final Fragment getItem(int position) 
		{
			Resources res = getResources();
	
			if (res != null) 
			{
				String path;
				String [] photoFiles = res.getStringArray(R.array.Gallery153119_photo_files);
				String [] titles = res.getStringArray(R.array.Gallery153119_photo_titles);
				String [] captions = res.getStringArray(R.array.Gallery153119_photo_captions);
				
				if (photoFiles != null && titles != null && captions != null) 
				{
					// Builds the same relative asset path as getPhotoPath.
					path = "Gallery153119" + File.separator + "gallery_802736_623845_153119" + File.separator + photoFiles[position];
					// The fragment takes captionsVisible as it stands at creation time, which
					// keeps newly built pages in step with the toggle.
					return PhotoViewerFragment.newInstance(path, titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) 
		{
			Object object = super.instantiateItem(container, position);
			
			if (object != null) 
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				
				WeakReference<Fragment> weakRef = fragments.get(position);
				// Any older reference for this position is cleared before the new one replaces it.
				if (weakRef != null) 
					weakRef.clear();
				
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return object;
		}
	}
}
