// Stand-in for Chrome on the phone: its Custom Tabs service, under Robolectric.
package com.android.chrome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public class Chrome extends ICustomTabsService.Default {
    public boolean refuseSessions;

    public static Chrome install(Application application) {
        ComponentName component = new ComponentName("com.android.chrome", Chrome.class.getName());
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForService(
                component, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        Chrome chrome = new Chrome();
        Binder binder = new Binder();
        binder.attachInterface(chrome, DESCRIPTOR);
        shadowOf(application).setComponentNameAndServiceForBindService(component, binder);
        return chrome;
    }

    @Override
    public boolean newSession(ICustomTabsCallback callback) {
        // Ignores the callback; the answer depends only on refuseSessions.
        return !refuseSessions;
    }
}
