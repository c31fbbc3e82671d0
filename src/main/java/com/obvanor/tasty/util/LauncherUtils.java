/*
 * Creates a home-screen shortcut for the app through the launcher's install-shortcut broadcast,
 * and checks whether one exists by querying the launcher's favorites content provider by title.
 * The provider authority is found by scanning installed packages for a provider guarded by a
 * launcher read-settings permission. If that finds nothing, it tries the default home app's own
 * permission, and if that also fails it uses a fixed authority chosen by SDK level.
 */
package com.obvanor.tasty.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.obvanor.tasty.R;

import java.util.List;

/**
 * 程序快捷方式工具类
 */
public class LauncherUtils {
    /**
     * Holds the authority found for the standard launcher permission; it is only kept when it is
     * non-empty.
     */
    private static String cachedAuthority = null;

    /**
     * The broadcast names the app and its launcher icon, and asks the launcher not to create a
     * duplicate.
     */
    public static void createShortcut(Context context) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context,
                R.mipmap.ic_launcher));//快捷方式图标
        // The shortcut targets the class of the context passed in, so call this from the activity
        // the shortcut should open.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLauncherIntent(context));
        shortcutIntent.putExtra("duplicate", false);// 不允许重复创建
        context.sendBroadcast(shortcutIntent);
    }

    // 判断快捷方式是否创建
    public static boolean hasShortcut(Context context, String name) {
        boolean result = false;
        Cursor c = null;
        try {
            final String selection = "title=? ";
            final String[] selectionArgs = {
                    name
            };
            final ContentResolver resolver = context.getContentResolver();
            final Uri uri = buildFavoritesUri(context);

            final String[] projection = {

                    "title",

            };

            c = resolver.query(uri, projection, selection, selectionArgs, null);

            if (c != null && c.getCount() > 0) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the authority of the first provider, over all installed packages, whose read or
     * write permission equals the given one. An empty permission, a null package list, no match or
     * an exception all return an empty string.
     */
    public static String findProviderAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        String result = "";
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (installedPackages == null) {
                return "";
            }

            for (PackageInfo packageInfo : installedPackages) {

                if (packageInfo.providers == null) {
                    continue;
                }

                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if (permission.equals(providerInfo.readPermission) || permission.equals(providerInfo.writePermission)) {
                        return providerInfo.authority;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断应用程序的快捷方式是否已创建
     */
    public static boolean hasShortcutForApp(Context context) {

        final boolean result = hasShortcut(context, context.getString(R.string.app_name));

        return result;
    }

    /**
     * Returns the package of the default home activity. The system package "android" is treated as
     * no home app, and an unresolved intent also gives an empty string.
     */
    public static String getHomePackage(Context context) {

        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

        String result = "";
        if (resolveInfo != null && resolveInfo.activityInfo != null) {

            result = resolveInfo.activityInfo.packageName;

            if (result.equals("android")) {

                result = "";
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static String getLauncherAuthority(Context context) {

        // An empty result is not cached, so each call rescans installed packages until a match is
        // found.
        if (TextUtils.isEmpty(cachedAuthority)) {

            cachedAuthority = findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");

        }

        return cachedAuthority;
    }

    @SuppressWarnings("rawtypes")
    private static Intent getLauncherIntent(Context context) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Class mCls = context.getClass();
        shortcutIntent.setClassName(context, mCls.getName());
        return shortcutIntent;
    }

    private static Uri buildFavoritesUri(Context context) {

        final StringBuilder uriBuilder = new StringBuilder();

        String authority = getLauncherAuthority(context);

        if ((authority == null) || (authority.trim().equals(""))) {

            final String homePackage = getHomePackage(context);

            authority = findProviderAuthority(context, homePackage + ".permission.READ_SETTINGS");

        }

        uriBuilder.append(ContentResolver.SCHEME_CONTENT).append("://");

        if (TextUtils.isEmpty(authority)) {

            int sdk = Build.VERSION.SDK_INT;

            if (sdk < 8) {

                uriBuilder.append("com.android.launcher.settings");

            } else if (sdk < 19) {

                uriBuilder.append("com.android.launcher2.settings");
            } else {
                uriBuilder.append("com.android.launcher3.settings");
            }

        } else {

            uriBuilder.append(authority);

        }

        uriBuilder.append("/favorites?notify=true");

        return Uri.parse(uriBuilder.toString());

    }
}
