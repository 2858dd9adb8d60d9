// Stand-in for android-browser-helper's TwaLauncher, which is not served.
package com.google.androidbrowserhelper.trusted;

import android.content.ComponentName;
import android.content.Context;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class TwaLauncher {
    public interface FallbackStrategy {
        void launch(Context context, TrustedWebActivityIntentBuilder builder, String providerPackage, Runnable callback);
    }

    private final Context context;
    private final String providerPackage;
    private CustomTabsServiceConnection connection;

    public TwaLauncher(Context context, String providerPackage) {
        this.context = context;
        this.providerPackage = providerPackage;
    }

    /**
     * This stub ignores splashScreenStrategy, whereas android-browser-helper's launcher uses a
     * non-null strategy to show a splash screen.
     */
    public void launch(TrustedWebActivityIntentBuilder builder, CustomTabsCallback callback, Object splashScreenStrategy,
            Runnable completionCallback, FallbackStrategy fallbackStrategy) {
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                var session = client.newSession(callback);
                if (session == null) return;
                builder.build(session).launchTrustedWebActivity(context);
                completionCallback.run();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (providerPackage != null && CustomTabsClient.bindCustomTabsService(context, providerPackage, connection)) {
            this.connection = connection;
        } else {
            fallbackStrategy.launch(context, builder, providerPackage, completionCallback);
        }
    }

    public void destroy() {
        if (connection != null) context.unbindService(connection);
        connection = null;
    }
}
