/*
 * Configures the dashboard screen through the hooks that MivorioActivity asks for.
 */
package com.mivorio.dev623845.app802736;

/**
 * The launcher: the dashboard, with its action bar shown and a content ad area.
 */
public class MainActivity extends DashboardActivity {
    /**
     * Static, so all dashboards share one rule; with "none", shouldShowInterstitial is always
     * false, so setupActivity never loads an interstitial for this screen.
     */
    private static final MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        // False keeps setupActivity from calling loadAds.
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowInterstitial() {
        return adHelper.shouldShow(this, "none");
    }
}
