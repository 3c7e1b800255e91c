/*
 * Keeps one lazily created instance holding a Context, which every other method dereferences, so
 * setContext must run first. Each fan-page method asks isPackageInstalled whether the social app
 * exists, picks the app-scheme URI or the web URI from Configure, and sends an ACTION_VIEW intent.
 */
package com.lanvavan.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class MainPlugin {
    private static MainPlugin _instance = null;
    private Context _context = null;

    public static MainPlugin instance() {
        if (_instance == null) {
            _instance = new MainPlugin();
        }
        return _instance;
    }

    private void setContext(Context context) {
        _context = context;
    }

    private void ShowToast(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = _context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // return proves it is installed; the GET_ACTIVITIES flag only adds detail.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Opens the page in the Facebook app if installed, otherwise in the browser.
    private void FacebookFanPage() {
        Uri uri = null;
        if (isPackageInstalled(Configure.PACKAGE_FB)) {
            uri = Uri.parse(Configure.FB_NG_CURL);
        } else {
            uri = Uri.parse(Configure.FB_NG_URL);
        }

        // ACTION_VIEW lets the system route the URI: the custom scheme goes to the installed app,
        // the https URI to a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        _context.startActivity(intent);
    }

    // Opens the page in the Twitter app if installed, otherwise in the browser.
    private void TwitterFanPage() {
        Uri uri = null;
        if (isPackageInstalled(Configure.PACKAGE_TW)) {
            uri = Uri.parse(Configure.TW_NG_CURL);
        } else {
            uri = Uri.parse(Configure.TW_NG_URL);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        _context.startActivity(intent);
    }
}
