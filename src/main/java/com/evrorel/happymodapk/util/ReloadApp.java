package com.evrorel.happymodapk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrorel.happymodapk.model.AppManagerDataNew;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Sorts the installed apps into the lists of the three tabs.
 */
public class ReloadApp {
    public static ArrayList<AppManagerDataNew> movableAppListData = new ArrayList<>();
    public static ArrayList<AppManagerDataNew> sdCardAppListData = new ArrayList<>();
    public static ArrayList<AppManagerDataNew> phoneOnlyAppListData = new ArrayList<>();

    /**
     * Fills three new lists: Movable holds the apps that are not system apps and install anywhere, SD Card the
     * ones that are not system apps and are on external storage, Phone the ones with no install location and a
     * launch intent. The lists are new objects, because AppManagerTask clears the previous ones (which the
     * fragments hold) before it copies these into them.
     */
    public void reloadData(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppManagerDataNew> movable = new ArrayList<>();
        ArrayList<AppManagerDataNew> sdCard = new ArrayList<>();
        ArrayList<AppManagerDataNew> phoneOnly = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            boolean system = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isMovable = !system && packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO;
            boolean isSdCard = !system && (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            boolean isPhoneOnly = packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED
                    && packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null;
            if (!isMovable && !isSdCard && !isPhoneOnly) {
                continue;
            }
            AppManagerDataNew app = appData(packageManager, packageInfo);
            if (isMovable) {
                movable.add(app);
            }
            if (isSdCard) {
                sdCard.add(app);
            }
            if (isPhoneOnly) {
                phoneOnly.add(app);
            }
        }
        movableAppListData = movable;
        sdCardAppListData = sdCard;
        phoneOnlyAppListData = phoneOnly;
    }

    private AppManagerDataNew appData(PackageManager packageManager, PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        AppManagerDataNew app = new AppManagerDataNew();
        app.apkName = applicationInfo.loadLabel(packageManager).toString();
        app.appPackageName = packageInfo.packageName;
        app.appIcon = applicationInfo.loadIcon(packageManager);
        app.appSizedou = new File(applicationInfo.sourceDir).length();
        app.appSize = formatSize(app.appSizedou);
        app.lastUpdateApp = packageInfo.lastUpdateTime;
        return app;
    }

    /**
     * Formats a size in bytes as the fragments' calculateSize does: binary units with strict bounds and at
     * most two decimals, so 1536 gives "1.5 KB" and 1024 gives "1024 Bytes".
     */
    public static String formatSize(double bytes) {
        String[] units = {"GB", "MB", "KB"};
        for (int i = 0; i < units.length; i++) {
            double unit = Math.pow(1024, units.length - i);
            if (bytes > unit) {
                return new DecimalFormat("###.##").format(bytes / unit) + " " + units[i];
            }
        }
        return new DecimalFormat("###.##").format(bytes) + " Bytes";
    }
}
