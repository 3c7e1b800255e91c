/*
 * Static helpers for an Android host: real display size, density conversions, phone or tablet
 * checks, connectivity and storage checks, HMAC-SHA256 and MD5 digests, Base64 image encoding, and
 * a bitmap cache on external storage. No state is held; each method reads only its arguments and
 * the passed Context or Activity. saveBitmap and loadBitmap both name the file by MD5 of the key
 * inside the same Cache folder, so a key saved once can be loaded back. Several methods catch
 * failures and return null or false instead of throwing.
 */
package com.dorlavia.unity.plugin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Util {

    @SuppressLint("NewApi")
    public static HashMap deviceScrrenSize(Activity currentActivity) {
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        HashMap hashMap = new HashMap();
        hashMap.put("width", size.x);
        hashMap.put("height", size.y);
        return hashMap;
    }

    @SuppressLint("NewApi")
    public static Point screenSize(Activity currentActivity) {
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    public static boolean isInternetState(Activity currentActivity) {
        boolean supportState = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only Wi-Fi and mobile types count as connected; any other active network type leaves
            // the result false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                supportState = true;
            }
        } catch (Exception e) {
            // We usually get here when there is no active network connection.
            e.printStackTrace();
        }
        return supportState;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the raw HMAC-SHA256 of the message as Base64 text, or null if any step throws; key
     * and message bytes use the platform default charset.
     */
    public static String makeHash(String message, String key) {
        String encoded_text = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes());
            encoded_text = new String(Base64.encodeBase64(rawHmac));
        } catch (Exception e) {
        }
        return encoded_text;
    }

    /**
     * Compresses to JPEG at quality 50 and wraps the Base64 in a data-URI prefix; the DEFAULT flag
     * makes the encoder wrap long output across lines.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOS);
        byte[] byteArray = byteArrayOS.toByteArray();
        String base64String = String.format("data:image/jpeg;base64,%s", android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT));
        return base64String;
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Maps the density scale to the nearest bucket at or below it, e.g. 2.625 fails the 4.0 and
     * 3.0 tests and returns DENSITY_XHIGH; anything under 1.0 falls to DENSITY_LOW.
     */
    public static int densityDPI(final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return DisplayMetrics.DENSITY_XXXHIGH;
        }
        else if (density >= 3.0) {
            return DisplayMetrics.DENSITY_XXHIGH;
        }
        else if (density >= 2.0) {
            return DisplayMetrics.DENSITY_XHIGH;
        }
        else if (density >= 1.5) {
            return DisplayMetrics.DENSITY_HIGH;
        }
        else if (density >= 1.0) {
            return DisplayMetrics.DENSITY_MEDIUM;
        }
        else {
            return DisplayMetrics.DENSITY_LOW;
        }
    }

    public static int customViewDP(int px, int dpi) {
        // Scales pixels to the 160-dpi baseline, e.g. px 300 at dpi 480 gives 100; the int cast
        // drops any fraction.
        float dps = 160f / dpi * px;
        return (int)dps;
    }

    public static boolean isPhone(Activity context) {
        // The mask keeps only the size bits of screenLayout; an undefined size makes both isPhone
        // and isTablet return false.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL || screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isTablet(Activity context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static float screenMagnification(int density) {
        // Integer division drops the fraction before the float conversion: 480 gives 3.0f, 240
        // gives 1.0f.
        return density < DisplayMetrics.DENSITY_DEFAULT ? 1.0f : density / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    public static String MD5(String str) {
        String digested = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes());

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                buffer.append(Integer.toHexString(0x0100 + (digest[i] & 0x00ff)).substring(1, 3));
            digested = buffer.toString();
        } catch (NoSuchAlgorithmException e) {}
        return digested;
    }

    /**
     * Writes a lossless PNG (the quality argument is ignored for PNG) named by MD5 of the key; an
     * existing file with that name is overwritten.
     */
    public static void saveBitmap(Bitmap bitmap, String key) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        try {
            String pathToSave = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LANVAVAN/Cache";
            File newFolder = new File(pathToSave);
            if (!newFolder.exists()) {
                // Creates the whole folder chain on first use; the mkdirs result is not checked,
                // so a failure shows up later as FileNotFoundException.
                newFolder.mkdirs();
            }

            File file = new File(pathToSave, MD5(key));
            fileOutputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the underlying stream here covers the case where compress or flush threw
            // before bos.close ran.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Returns null when no file exists for the key or when BitmapFactory cannot decode it.
     */
    public static Bitmap loadBitmap(String key) {
        String pathToLoad = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LANVAVAN/Cache";
        File file = new File(pathToLoad, MD5(key));

        Bitmap bitmap = null;

        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return bitmap;
    }

    public static Boolean isPackageInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        Boolean isInstalled = false;
        try {
            // getApplicationInfo throws when the package is not installed, so reaching the next
            // line means it exists.
            packageManager.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (Exception e) {
        }
        return isInstalled;
    }
}
