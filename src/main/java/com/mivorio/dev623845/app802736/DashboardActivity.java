/*
 * Abstract base for dashboard screens; subclasses decide whether the action bar is hidden and
 * whether a content banner is shown. When the bar stays visible, onCreate finds this activity's
 * position in getActivityClasses() by matching fully qualified class names and caches it in
 * matchedIndex. The options menu adds a share action handled here, and other items go first to
 * MenuItemHandler, then to the superclass.
 */
package com.mivorio.dev623845.app802736;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;

    /**
     * Position of this class in getActivityClasses(), or -1 while unset or when there is no match.
     */
    int matchedIndex = -1;

    @Override
	public void onBackPressed() {
        super.onBackPressed();
     }

    protected abstract boolean hidesActionBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(hidesActionBar()) {
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        }else {
            // The lookup runs only while the index is unset, so a value already set is kept.
            if (this.matchedIndex == -1) {
                final String[] activities = getActivityClasses();
                final String currentName = getClass().getName();
                // Entries are names relative to the app package. Example: package com.example and
                // entry MainActivity give com.example.MainActivity.
                final String packageOfApp = getPackageName() + ".";

                int matched = -1;
                for (int i = 0, len = activities.length; i < len; ++i) {
                    final String fullName = packageOfApp + activities[i];
                    if (currentName.equals(fullName)) {
                        matched = i;
                        break;
                    }
                }
                this.matchedIndex = matched;
            }
        }
        if (showsContentAd()) {
            // Subclasses that return true from showsContentAd need a layout with a contentAdLayout
            // view.
            final LinearLayout layout = findViewById(R.id.contentAdLayout);
            AdBannerHelper.setupBanner(this, layout, AdConfig.Position.CONTENT);
        }

        // Recorded on every creation, whether or not a banner is shown.
        AdBannerHelper.recordActivityCreated();
    }

    protected abstract boolean showsContentAd();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if(menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code on top of the inflated menu and is always shown as an
        // action.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the drawables and the view reference lets their bitmaps be freed with the
        // activity.
        if(backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.share){
            startActivity(DeviceUtils.createShareIntent(this));
            return true;
        }
        // MenuItemHandler gets first say; the superclass is asked only when the handler does not
        // consume the item.
        if (!MenuItemHandler.handleOptionsItem(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
