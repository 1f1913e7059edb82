/*
 * Stand-in for the ad network's SDK, which is not rebuilt here. Its banner is a plain placeholder
 * that shows (a solid strip with the word "Ad"), and it never has an interstitial to show: every
 * interstitial load fails.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {
    private AdNetwork() {
    }

    public static final class Banner extends TextView {
        public Banner(Context context) {
            super(context);
            setText("Ad");
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setBackgroundColor(0xFFFFD54F);
            setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        }
    }

    public interface InterstitialListener {
        void onLoaded();

        void onFailed();

        void onClosed();
    }

    public static final class Interstitial {
        private final InterstitialListener listener;

        public Interstitial(Context context, InterstitialListener listener) {
            this.listener = listener;
        }

        public void load() {
            listener.onFailed();
        }

        public boolean isLoaded() {
            return false;
        }

        public void show(Activity activity) {
        }
    }
}
