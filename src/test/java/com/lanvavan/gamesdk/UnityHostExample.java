/*
 * Stand-in for the Unity engine, the host that loads this plug-in on a phone: it plays the
 * engine's part and no more, with Robolectric as the device. Not part of the plug-in; left out of
 * the plain test run. Start it with
 *   mvn -q test -Dtest=UnityHostExample -Dcalls="MainPlugin.ShowToast Hello; Util.makeHash hello secret"
 * and optionally -Dqualifiers=large-xxhdpi and -Dinstalled=com.facebook.katana,com.twitter.android.
 */
package com.lanvavan.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dorlavia.unity.plugin.common.Util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Qualifiers must be set before the activity is built, so that the device configuration
        // applies to it.
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage is reported as mounted so that calls which save or load bitmaps find it
        // writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Takes a comma-separated package list; blank entries, including the single empty one from
        // an unset property, are skipped.
        for (String name : System.getProperty("installed", "").split(",")) {
            if (!name.trim().isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = name.trim();
                shadowOf(activity.getPackageManager()).installPackage(info);
            }
        }

        MainPlugin plugin = MainPlugin.instance();
        // Looked up with an exact Context parameter, then given the activity, before any listed
        // call runs.
        Method setContext = MainPlugin.class.getDeclaredMethod("setContext", Context.class);
        setContext.setAccessible(true);
        setContext.invoke(plugin, activity);

        // Calls are separated by semicolons and words by spaces. An empty entry, such as one after
        // a trailing semicolon, gives a single empty word and is skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            String[] target = words[0].split("\\.");
            // Any class prefix other than MainPlugin resolves to Util. The count leaves out the
            // method word, so "Util.makeHash hello secret" looks for a makeHash with two
            // non-Context parameters.
            Method method = find(target[0].equals("MainPlugin") ? MainPlugin.class : Util.class, target[1], words.length - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            int next = 1;
            // Context parameters get the activity without using up a word. The other parameters
            // take words in order, so "Util.dpFromPx 300" becomes (activity, 300f). An int or
            // float word is parsed, a Bitmap word is read as a file path, and any other type gets
            // the word as a String.
            for (int i = 0; i < types.length; i++) {
                if (Context.class.isAssignableFrom(types[i])) {
                    args[i] = activity;
                    continue;
                }
                String word = words[next++];
                if (types[i] == int.class) {
                    args[i] = Integer.parseInt(word);
                } else if (types[i] == float.class) {
                    args[i] = Float.parseFloat(word);
                } else if (types[i] == Bitmap.class) {
                    args[i] = BitmapFactory.decodeFile(word);
                } else {
                    args[i] = word;
                }
            }

            // Recording the count first means only a toast shown by this call is reported.
            int toasts = ShadowToast.shownToastCount();
            // Static methods, as on Util, are invoked with no receiver; instance methods are
            // invoked on the plug-in.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : plugin, args);
            ShadowLooper.idleMainLooper();

            StringBuilder line = new StringBuilder(call.trim()).append(" -> ");
            // A Bitmap result is printed as its size and a void method as "void"; any other result
            // goes through String.valueOf, so null prints as "null".
            if (result instanceof Bitmap) {
                line.append("Bitmap ").append(((Bitmap) result).getWidth()).append('x').append(((Bitmap) result).getHeight());
            } else {
                line.append(method.getReturnType() == void.class ? "void" : String.valueOf(result));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                line.append("; toast: ").append(ShadowToast.getTextOfLatestToast());
            }
            // Only the first activity started since the last check is reported, and taking it
            // removes it from the queue.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                line.append("; opened: ").append(started.getData());
            }
            System.out.println(line);
        }
    }

    /**
     * Finds a method by name and the count of arguments that the call gives (the activity, passed
     * for a Context or Activity parameter, is not among them), private ones too, as the engine
     * reaches them.
     */
    private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
        // Declared methods are scanned in the order reflection returns them, and the first one
        // whose name and non-Context parameter count both match is returned. An Activity parameter
        // also counts as Context, so it is filled rather than counted.
        for (Method method : type.getDeclaredMethods()) {
            int given = 0;
            for (Class<?> parameter : method.getParameterTypes()) {
                if (!Context.class.isAssignableFrom(parameter)) {
                    given++;
                }
            }
            if (method.getName().equals(name) && given == count) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + count + " arguments");
    }
}
