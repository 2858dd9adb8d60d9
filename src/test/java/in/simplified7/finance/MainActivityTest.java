/*
 * Runs MainActivity under Robolectric against a fake Chrome Custom Tabs service, then checks the
 * screen text and which intent the activity starts. launch builds and sets up the activity and
 * returns its content view. shown turns the first two children (a status text and an open button)
 * into one string. sentAfter moves the main looper clock forward and formats the next started
 * activity, if there is one. Each test sets up the shared static application first, through
 * Chrome.install or shadow settings, because MainActivity binds and resolves against it as soon as
 * it is launched.
 */
package in.simplified7.finance;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.chrome.Chrome;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final Application application = RuntimeEnvironment.getApplication();
    /**
     * Expected intent written the way sentAfter formats it: action, data URI and package,
     * separated by spaces.
     */
    static final String TAB = "android.intent.action.VIEW https://www.workspace.example/finance/dashboard/ com.android.chrome";

    static ViewGroup launch() {
        return (ViewGroup) shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getContentView();
    }

    static String shown(ViewGroup screen) {
        // Relies on layout order: child 0 must be the status TextView and child 1 the button, or
        // the casts fail.
        TextView status = (TextView) screen.getChildAt(0), open = (TextView) screen.getChildAt(1);
        return status.getText() + (open.isEnabled() ? " | enabled " : " | disabled ") + open.getText();
    }

    /**
     * Returns null when nothing was started, which is how tests assert that nothing was sent; each
     * call removes the intent it returns from Robolectric's queue.
     */
    static String sentAfter(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        var sent = shadowOf(application).getNextStartedActivity();
        // The suffix is " trusted" when the trusted-activity extra is present, nothing when
        // TITLE_VISIBILITY is 1, and " untitled" otherwise, so a titled plain custom tab matches
        // TAB exactly.
        return sent == null ? null : sent.getAction() + " " + sent.getData() + " " + sent.getPackage()
                + (sent.hasExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY") ? " trusted"
                        : sent.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0) == 1 ? "" : " untitled");
    }

    // README's start runs this test.
    @Test
    public void opensTrustedWebActivity() {
        Chrome.install(application);
        ViewGroup app = launch();
        String sent = sentAfter(0);
        System.out.println(application.getApplicationInfo().loadLabel(application.getPackageManager()) + "\n" + shown(app) + "\n" + sent);
        assertEquals(TAB + " trusted", sent);
        assertEquals("Ample | enabled Open Ample", shown(app));
        // Eight more seconds pass with no second start, so no fallback follows a successful
        // trusted launch.
        assertNull(sentAfter(8000));
    }

    @Test
    public void fallsBackToCustomTab() {
        Chrome.install(application).refuseSessions = true;
        ViewGroup app = launch();
        // Nothing at 7999 ms and the custom tab at one more millisecond: with sessions refused,
        // the fallback fires exactly 8000 ms after launch.
        assertNull(sentAfter(7999));
        assertEquals(TAB, sentAfter(1));
        assertEquals("Ample | enabled Open Ample", shown(app));
        // Binding now throws, and the fallback is sent at once instead of after the delay.
        shadowOf(application).setThrowInBindService(new SecurityException());
        launch();
        assertEquals(TAB, sentAfter(0));
    }

    @Test
    public void retryDestroysTheEarlierLauncher() {
        Chrome.install(application);
        ViewGroup app = launch();
        sentAfter(0);
        app.getChildAt(1).performClick();
        assertEquals("Opening Ample... | disabled Open Ample", shown(app));
        // The retry click must unbind the first launcher's connection before starting again.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertEquals(TAB + " trusted", sentAfter(0));
    }

    @Test
    public void asksForABrowser() {
        // With no Chrome installed, starting an activity that nothing resolves now fails.
        shadowOf(application).checkActivities(true);
        assertEquals("Enable or update a browser, then open Ample again. | enabled Open Ample", shown(launch()));
    }

    @Test
    public void closingUnbindsAndSendsNothing() {
        Chrome.install(application).refuseSessions = true;
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        // Destroying before the 8 s timeout also drops the pending fallback.
        assertNull(sentAfter(8000));
    }

    @Test
    public void installsWithAmpleIdentity() {
        var info = application.getApplicationInfo();
        assertEquals("Ample", info.loadLabel(application.getPackageManager()));
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.FinanceTheme, info.theme);
    }
}
