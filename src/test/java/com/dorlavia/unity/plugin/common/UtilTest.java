/*
 * Checks the static helpers of Util on a Robolectric device: display size and density for given
 * resource qualifiers, network and storage state set through shadows, fixed hash and digest
 * strings, JPEG data URIs, and saving then reloading a bitmap. Each test gets a fresh activity
 * from setUp. Any @Config qualifiers on a test are applied before that activity is built, so Util
 * reads the configured display from it.
 */
package com.dorlavia.unity.plugin.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a 4x4 bitmap filled with red, so a test can check the width and a pixel after the
     * bitmap goes through encoding or storage.
     */
    private static Bitmap redSquare() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenSizeIsTheDisplaySizeInPixels() {
        // With xxhdpi the density scale is 3, so 360dp by 640dp gives 1080 by 1920 pixels, both in
        // the map and in the Point.
        HashMap size = Util.deviceScrrenSize(activity);
        assertEquals(1080, size.get("width"));
        assertEquals(1920, size.get("height"));
        assertEquals(new Point(1080, 1920), Util.screenSize(activity));
    }

    @Test
    public void internetStateIsTrueOnWifiOrMobileOnly() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected network of each type in turn, and each must count as online.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(Util.isInternetState(activity));
        }
        // With no active network at all, the result is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Util.isInternetState(activity));
    }

    @Test
    public void externalStorageIsWritableOnlyWhenMountedReadWrite() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Util.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(Util.isExternalStorageWritable());
    }

    @Test
    public void hashesAndDigestsMatchOnesWorkedOutElsewhere() {
        // openssl dgst -sha256 -hmac secret -binary | base64; md5sum
        assertEquals("iKep0hgEdwbWAznN37c9QbHXCzr6dSdVCD4AoLDVuUw=", Util.makeHash("hello", "secret"));
        // The digest is expected as a 32-character lowercase hex string.
        assertEquals("aaca0f5eb4d2d98a6ce6dffa99f8254b", Util.MD5("avatar"));
    }

    @Test
    public void encodeTobase64GivesAJpegDataUri() {
        String uri = Util.encodeTobase64(redSquare());
        String prefix = "data:image/jpeg;base64,";
        assertTrue(uri.startsWith(prefix));
        byte[] jpeg = android.util.Base64.decode(uri.substring(prefix.length()), android.util.Base64.DEFAULT);
        // JPEG data begins with the start-of-image marker bytes FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
        assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpAndPxConvertByTheDisplayDensity() {
        // xxhdpi is a scale of 3, so 300 px is 100 dp and 100 dp is 300 px.
        assertEquals(100f, Util.dpFromPx(activity, 300f), 0.001f);
        assertEquals(300f, Util.pxFromDp(activity, 100f), 0.001f);
    }

    @Test
    @Config(qualifiers = "large-xxhdpi")
    public void largeXxhdpiDeviceIsATabletOf480Dpi() {
        // The "large" size class counts as a tablet, and xxhdpi reports 480 dpi.
        assertEquals(480, Util.densityDPI(activity));
        assertTrue(Util.isTablet(activity));
        assertFalse(Util.isPhone(activity));
    }

    @Test
    @Config(qualifiers = "normal-mdpi")
    public void normalMdpiDeviceIsAPhoneOf160Dpi() {
        // The "normal" size class counts as a phone, and mdpi reports 160 dpi.
        assertEquals(160, Util.densityDPI(activity));
        assertTrue(Util.isPhone(activity));
        assertFalse(Util.isTablet(activity));
    }

    @Test
    public void scalingByDpi() {
        // A value of 300 at 480 dpi is expected to scale to 100, one third of it, matching
        // 160/480.
        assertEquals(100, Util.customViewDP(300, 480));
        assertEquals(1.0f, Util.screenMagnification(120), 0f);
        assertEquals(2.0f, Util.screenMagnification(400), 0f);
    }

    @Test
    public void savedBitmapLoadsBackUnderItsKeyOnly() {
        // Marks storage as mounted read-write, which the earlier test shows
        // isExternalStorageWritable accepts, before the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Util.saveBitmap(redSquare(), "avatar");
        // The file is expected in the cache folder under external storage, named by the MD5 of the
        // key rather than by the key itself.
        File cached = new File(Environment.getExternalStorageDirectory(), "LANVAVAN/Cache/" + Util.MD5("avatar"));
        assertTrue(cached.isFile());
        Bitmap loaded = Util.loadBitmap("avatar");
        assertEquals(4, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(1, 1));
        // A key that was never saved loads as null rather than throwing.
        assertNull(Util.loadBitmap("never saved"));
    }

    @Test
    public void packageInstalledOnlyOnceInstalled() {
        assertFalse(Util.isPackageInstalled(activity, "com.example.missing"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.missing";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(Util.isPackageInstalled(activity, "com.example.missing"));
    }
}
