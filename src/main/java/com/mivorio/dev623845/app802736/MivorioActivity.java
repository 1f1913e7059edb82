/*
 * Supplies the shared setup of the app's screens. A subclass calls setupActivity from onCreate,
 * after super.onCreate has applied the theme, and answers the abstract hooks that setupActivity
 * reads. AdHelper is a standalone rule that subclasses use to answer shouldShowInterstitial.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the theme comes from getThemeStyle(), the content from
 * setContentLayout() and the title from getActivityTitle(); the ads follow shouldShowBanner() and
 * shouldShowInterstitial().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The interstitial rule: "none" never shows, "always" shows on every screen, and a number n
     * shows on every nth screen created.
     */
    public static class AdHelper {
        public boolean shouldShow(Activity activity, String frequency) {
            if ("none".equals(frequency)) {
                return false;
            }
            if ("always".equals(frequency)) {
                return true;
            }
            try {
                int every = Integer.parseInt(frequency);
                // every > 0 keeps zero and negative values false and avoids a division by zero.
                // With 4 screens created, "2" gives 4 % 2 = 0 and shows, while "3" gives 1 and
                // does not.
                return every > 0 && AdBannerHelper.activitiesCreated % every == 0;
            } catch (NumberFormatException e) {
                // Any other text counts as never.
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content and the title, then loads the ads that this screen shows.
     */
    protected void setupActivity() {
        // The content comes first, since loadAds puts the banner into a view of that layout.
        setContentLayout();
        setTitle(getActivityTitle());
        if (shouldShowBanner()) {
            loadAds();
        }
        if (shouldShowInterstitial()) {
            MivorioApplication.getInstance().interstitialHelper.loadAd();
        }
    }

    /**
     * Called when shouldShowBanner() is true; each screen that shows a banner overrides it to put
     * the banner in its own ad area.
     */
    public void loadAds() {
    }

    /**
     * The theme that the manifest gives this screen.
     */
    protected int getThemeStyle() {
        return MenuItemHandler.resolveThemeId(this);
    }

    protected abstract boolean shouldShowBanner();

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowInterstitial();

    protected abstract void setContentLayout();
}
