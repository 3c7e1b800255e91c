/*
 * Drives the plug-in object the way the engine does: it calls methods on MainPlugin.instance() by
 * name through reflection, private ones included, and then runs the main looper. It asserts on the
 * toasts and view intents that Robolectric records for the test's activity. setUp must give the
 * instance that activity first, because the toasts and the started activities are checked on it.
 */
package com.lanvavan.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPluginTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the shared instance at this test's fresh activity before any other call.
        call("setContext", activity);
    }

    /** Calls a method of MainPlugin.instance() by name, private ones too, as the engine does. */
    private void call(String name, Object... args) throws Exception {
        for (Method method : MainPlugin.class.getDeclaredMethods()) {
            // Only the name and the argument count are matched, so with overloads of equal count
            // the first declared one is used.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                method.invoke(MainPlugin.instance(), args);
                // Runs any work the call posted to the main thread, such as showing a toast,
                // before the test asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertOpened(String url) {
        // Each call removes the intent from the recorded queue, so a second call checks the next
        // launch, not the same one again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void showToastShowsTheMessageLong() throws Exception {
        call("ShowToast", "Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void facebookFanPageOpensTheAppLinkOnlyWhenTheAppIsInstalled() throws Exception {
        // Before the package is installed, the plain web URL constant is opened; once the package
        // is installed, the app-link constant is opened instead.
        call("FacebookFanPage");
        assertOpened(Configure.FB_NG_URL);
        install(Configure.PACKAGE_FB);
        call("FacebookFanPage");
        assertOpened(Configure.FB_NG_CURL);
    }

    @Test
    public void twitterFanPageOpensTheAppLinkOnlyWhenTheAppIsInstalled() throws Exception {
        call("TwitterFanPage");
        assertOpened(Configure.TW_NG_URL);
        install(Configure.PACKAGE_TW);
        call("TwitterFanPage");
        assertOpened(Configure.TW_NG_CURL);
    }
}
