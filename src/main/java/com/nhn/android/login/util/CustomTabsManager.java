/*
 * Finds installed browsers that support Custom Tabs and opens URLs in one of them.
 * getCustomTabPackages asks the PackageManager for every activity that handles a web VIEW intent,
 * then keeps the enabled packages that also resolve the Custom Tabs service. isCustomTabsSupported
 * reduces that list to a yes or no. openCustomTab builds a titled CustomTabsIntent pinned to one
 * package and launches it from the stored context, which must be an Activity.
 */
package com.nhn.android.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 크롬 커스텀 탭 관리
 */
public final class CustomTabsManager {
    public final Context context;

    public static class CustomTabConst {
    }

    public CustomTabsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty list when no browser qualifies; a package that disappears between the query
     * and the lookup is logged and skipped.
     */
    public static List<PackageInfo> getCustomTabPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Get all apps that can handle VIEW intents.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        List<ResolveInfo> allResolvers = pm.queryIntentActivities(viewIntent, 0);

        List<PackageInfo> packages = new ArrayList<>();
        for (ResolveInfo resolveInfo : allResolvers) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
            String packageName = resolveInfo.activityInfo.packageName;
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                try {
                    // Disabled apps are left out even when they resolve the service.
                    if (pm.getApplicationInfo(resolveInfo.activityInfo.packageName, 0).enabled) {
                        // One entry is added per matching activity, so a package with several VIEW
                        // activities can appear more than once.
                        packages.add(pm.getPackageInfo(resolveInfo.activityInfo.packageName, 0));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return packages;
    }

    private void launchCustomTab(CustomTabsIntent customTabsIntent, String url) {
        // The cast throws ClassCastException if the manager was built with a non-Activity context,
        // such as the application context.
        customTabsIntent.launchUrl((Activity) context, Uri.parse(url));
    }

    public static boolean isCustomTabsSupported(Context context) {
        // Runs the full package scan on every call.
        return getCustomTabPackages(context).size() > 0;
    }

    public final void openCustomTab(String pkgName, String url) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        // Pinning the inner intent to pkgName makes the tab open in that browser rather than the
        // default one.
        intent.intent.setPackage(pkgName);
        launchCustomTab(intent, url);
    }
}
