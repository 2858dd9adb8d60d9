/*
 * Opens a fixed web dashboard from a one-screen activity, first through TwaLauncher and otherwise
 * as a Custom Tab. onCreate builds a status label and a retry button, looks up the browser
 * package, then starts the first attempt. Each attempt arms an 8-second timeout on the main-thread
 * handler. The attempt ends through opened(), the launcher's fallback, a thrown RuntimeException
 * or that timeout, and every path but opened() goes through openCustomTab.
 */
package in.simplified7.finance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.google.androidbrowserhelper.trusted.TwaLauncher;

import java.util.Collections;

public final class MainActivity extends Activity {
    private static final Uri AMPLE_URL =
            Uri.parse("https://www.workspace.example/finance/dashboard/");

    /**
     * Bound to the main looper, so the timeout runs on the UI thread where it may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Falls back to a Custom Tab when the trusted web activity has not opened in time.
    private final Runnable launchTimeout = () -> {
        // A timeout that fires after opened() has set the flag does nothing.
        if (!this.launched) {
            if (this.launcher != null) {
                this.launcher.destroy();
                this.launcher = null;
            }
            openCustomTab();
        }
    };

    private TextView status;
    private Button open;
    private TwaLauncher launcher;
    private String provider;
    private boolean launched;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px.
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        screen.setPadding(pad, pad, pad, pad);

        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setTextSize(20);
        open = new Button(this);
        open.setText("Open Ample");
        open.setOnClickListener(v -> launchWorkspace());
        screen.addView(status);
        screen.addView(open);
        setContentView(screen);

        // Checks only the one listed package; this can return null, which openCustomTab handles by
        // not pinning a package.
        provider = CustomTabsClient.getPackageName(
                this, Collections.singletonList("com.android.chrome"), true);
        launchWorkspace();
    }

    private void launchWorkspace() {
        // Clears any earlier timer and launcher, so a retry from the button starts with fresh
        // state.
        handler.removeCallbacks(launchTimeout);
        if (launcher != null) launcher.destroy();
        launched = false;
        // Stays disabled until opened() or a Custom Tab failure turns it back on.
        open.setEnabled(false);
        status.setText("Opening Ample...");
        try {
            launcher = new TwaLauncher(this, provider);
            // Posted before launch, so a launch that never calls back still ends in a Custom Tab
            // after 8000 ms.
            handler.postDelayed(launchTimeout, 8000);
            launcher.launch(
                    new TrustedWebActivityIntentBuilder(AMPLE_URL),
                    new CustomTabsCallback(),
                    null,
                    this::opened,
                    (activity, builder, fallback, callback) -> openCustomTab());
        } catch (RuntimeException failure) {
            if (launcher != null) {
                launcher.destroy();
                launcher = null;
            }
            openCustomTab();
        }
    }

    private void openCustomTab() {
        handler.removeCallbacks(launchTimeout);
        try {
            CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
            // With no provider the system picks the handler.
            if (provider != null) tab.intent.setPackage(provider);
            tab.launchUrl(this, AMPLE_URL);
            // A launchUrl that returns without throwing counts as opened.
            opened();
        } catch (ActivityNotFoundException | SecurityException failure) {
            status.setText("Enable or update a browser, then open Ample again.");
            open.setEnabled(true);
        }
    }

    private void opened() {
        launched = true;
        handler.removeCallbacks(launchTimeout);
        status.setText("Ample");
        open.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The timer is removed first so it cannot fire after the launcher is released.
        handler.removeCallbacks(launchTimeout);
        if (launcher != null) launcher.destroy();
        super.onDestroy();
    }
}
