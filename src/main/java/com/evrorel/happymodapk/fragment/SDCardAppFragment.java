/*
 * Lists the apps held in ReloadApp's SD-card list as a three-column grid and handles taps and long
 * presses on them. onCreateView shares that list through the static appListData, sorts it by the
 * saved "SortType" preference, and wires two touch listeners. A long press starts multi-select in
 * AppManagerActivity.selectedpostions and switches the activity's move menu items. While a
 * selection exists, a tap toggles that item; otherwise the tap opens AppFunctionDialog, whose
 * items start the move screen, launch, settings, store, uninstall or share intents. A tap may
 * first show an interstitial, in which case the action runs when the ad closes.
 */
package com.evrorel.happymodapk.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorel.happymodapk.AppManagerActivity;
import com.evrorel.happymodapk.MoveAppActivity;
import com.evrorel.happymodapk.R;
import com.evrorel.happymodapk.adapter.SDCardAppAdapter;
import com.evrorel.happymodapk.model.AppManagerDataNew;
import com.evrorel.happymodapk.util.RecyclerItemClickListener;
import com.evrorel.happymodapk.util.RecyclerTouchListener;
import com.evrorel.happymodapk.util.ReloadApp;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SDCardAppFragment extends Fragment {
    /**
     * Static, so every instance of this fragment sees the same list. onCreateView points it at
     * ReloadApp.sdCardAppListData, and sorting through it reorders that same list object.
     */
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    public SDCardAppAdapter adapter;
    AppManagerDataNew appManager;
    String appName;
    String appPackage;
    /**
     * Filled in onCreateView with the launcher activities from queryIntentActivities; the type is
     * raw, so its elements are typed only as Object here.
     */
    List appPackageList;
    ImageView img;
    private GridLayoutManager lLayout;
    RelativeLayout layNotFound;
    SharedPreferences preferences;
    RecyclerView recyclerView;
    TextView txtNoData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds views, installs the tap and long-press listeners, then either
     * shows the empty-state layout or sorts and attaches the adapter. initView must run before the
     * listeners are added, because they are attached to the recyclerView it looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_manager_fragment, container, false);
        appListData = ReloadApp.sdCardAppListData;
        setHasOptionsMenu(true);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        initView(rootView);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int i) {
                // Chooses the ad network. When both Facebook ids are empty, the Google Mobile Ads
                // interstitial (mInterstitialAd) is used; otherwise the Facebook interstitial
                // (interstitialAd) is used.
                if (AppManagerActivity.fb_banner.equals("") && AppManagerActivity.fb_interstitial.equals("")) {
                    // If an ad is ready, the tap's action is deferred until the ad is closed. If
                    // no ad is ready, the else-if branches below run the same action at once.
                    if (AppManagerActivity.mInterstitialAd.isLoaded()) {
                        AppManagerActivity.mInterstitialAd.show();
                        AppManagerActivity.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Requests the next ad as soon as this one closes, so a later tap
                                // can show it.
                                AppManagerActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                if (AppManagerActivity.selectedpostions.size() > 0) {
                                    appManager = appListData.get(i);
                                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.selectedItems);
                                    if (AppManagerActivity.selectedpostions.contains(i)) {
                                        relativeLayout.setVisibility(View.GONE);
                                        // Integer.valueOf makes this remove the element equal to
                                        // i. remove(int) would instead remove whatever sits at
                                        // index i, for example the third selected position when i
                                        // is 2.
                                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(i));
                                        // Removing the last selected item ends multi-select, so
                                        // "move all" is enabled again and "move selected" is
                                        // disabled.
                                        if (AppManagerActivity.selectedpostions.size() == 0) {
                                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                        }
                                        appListData.set(i, appManager);
                                        return;
                                    }
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    AppManagerActivity.selectedpostions.add(i);
                                    appListData.set(i, appManager);
                                    return;
                                }
                                // With no selection, the tapped position is stored under
                                // "AppIconPosition". commit() writes synchronously, so the value
                                // is stored before the dialog opens.
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putInt("AppIconPosition", i);
                                edit.commit();
                                appName = appListData.get(i).apkName;
                                appPackage = appListData.get(i).appPackageName;
                                AppFunctionDialog(appPackage, appName);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
                    } else if (AppManagerActivity.selectedpostions.size() > 0) {
                        appManager = appListData.get(i);
                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.selectedItems);
                        if (AppManagerActivity.selectedpostions.contains(i)) {
                            relativeLayout.setVisibility(View.GONE);
                            AppManagerActivity.selectedpostions.remove(Integer.valueOf(i));
                            if (AppManagerActivity.selectedpostions.size() == 0) {
                                AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                            }
                            appListData.set(i, appManager);
                            return;
                        }
                        relativeLayout.setVisibility(View.VISIBLE);
                        AppManagerActivity.selectedpostions.add(i);
                        appListData.set(i, appManager);
                    } else {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("AppIconPosition", i);
                        edit.commit();
                        appName = appListData.get(i).apkName;
                        appPackage = appListData.get(i).appPackageName;
                        AppFunctionDialog(appPackage, appName);
                    }
                } else if (AppManagerActivity.interstitialAd.isAdLoaded()) {
                    AppManagerActivity.interstitialAd.show();
                    AppManagerActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Loads the next Facebook interstitial right after dismissal, before
                            // the tapped item is handled.
                            AppManagerActivity.interstitialAd.loadAd();
                            if (AppManagerActivity.selectedpostions.size() > 0) {
                                appManager = appListData.get(i);
                                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.selectedItems);
                                if (AppManagerActivity.selectedpostions.contains(i)) {
                                    relativeLayout.setVisibility(View.GONE);
                                    AppManagerActivity.selectedpostions.remove(Integer.valueOf(i));
                                    if (AppManagerActivity.selectedpostions.size() == 0) {
                                        AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                        AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                    }
                                    appListData.set(i, appManager);
                                    return;
                                }
                                relativeLayout.setVisibility(View.VISIBLE);
                                AppManagerActivity.selectedpostions.add(i);
                                appListData.set(i, appManager);
                                return;
                            }
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("AppIconPosition", i);
                            edit.commit();
                            appName = appListData.get(i).apkName;
                            appPackage = appListData.get(i).appPackageName;
                            AppFunctionDialog(appPackage, appName);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }
                    });
                } else if (AppManagerActivity.selectedpostions.size() > 0) {
                    appManager = appListData.get(i);
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.selectedItems);
                    if (AppManagerActivity.selectedpostions.contains(i)) {
                        relativeLayout.setVisibility(View.GONE);
                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(i));
                        if (AppManagerActivity.selectedpostions.size() == 0) {
                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                        }
                        appListData.set(i, appManager);
                        return;
                    }
                    relativeLayout.setVisibility(View.VISIBLE);
                    AppManagerActivity.selectedpostions.add(i);
                    appListData.set(i, appManager);
                } else {
                    // Single-item path: remember the position, then offer the per-app actions for
                    // the tapped entry.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("AppIconPosition", i);
                    edit.commit();
                    appName = appListData.get(i).apkName;
                    appPackage = appListData.get(i).appPackageName;
                    AppFunctionDialog(appPackage, appName);
                }
            }
        }));
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), this.recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int i) {
            }

            @Override
            public void onLongClick(View view, int i) {
                // A long press always selects the item, never deselects it. The contains check
                // keeps a position from being added twice when the same item is long-pressed
                // again.
                appManager = appListData.get(i);
                ((RelativeLayout) view.findViewById(R.id.selectedItems)).setVisibility(View.VISIBLE);
                if (!AppManagerActivity.selectedpostions.contains(i)) {
                    AppManagerActivity.selectedpostions.add(i);
                }
                appListData.set(i, appManager);
                // Once anything is selected, only "move selected" stays usable; the tap handler
                // reverses this when the selection empties.
                AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(false);
                AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(true);
            }
        }));
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.appPackageList = getContext().getPackageManager().queryIntentActivities(intent, 0);
        this.adapter = new SDCardAppAdapter(getContext(), appListData);
        // Empty list: the badge on tab index 1 shows 0 and the not-found layout replaces the list.
        if (appListData.size() == 0) {
            AppManagerActivity.tabLayout.setBadgeText(1, String.valueOf(appListData.size()));
            this.layNotFound.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            // Sorting happens before the adapter is attached, so the first layout already shows
            // the saved order.
            SortingAction();
            AppManagerActivity.tabLayout.setBadgeText(1, String.valueOf(appListData.size()));
            this.adapter.notifyDataSetChanged();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.recyclerView.setAdapter(this.adapter);
            // This grid manager is set last and replaces the linear one set above, so items are
            // laid out three per row.
            this.lLayout = new GridLayoutManager(getContext(), 3);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(this.lLayout);
        }
        return rootView;
    }

    private void initView(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.layNotFound = (RelativeLayout) view.findViewById(R.id.layNotFound);
        this.img = (ImageView) view.findViewById(R.id.img);
        this.txtNoData = (TextView) view.findViewById(R.id.txtNoData);
    }

    /**
     * Decides from the ApplicationInfo flags. A system app returns true even if it also has
     * FLAG_EXTERNAL_STORAGE. A non-system app with FLAG_EXTERNAL_STORAGE returns false, and any
     * other app returns true.
     */
    private boolean isSdcardPackage(PackageInfo packageInfo) {
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Formats a file's length with the largest unit it strictly exceeds. For example, 1536 bytes
     * gives "1.5 KB", exactly 1024 bytes stays "1024 Bytes", and 5242880 bytes is "5 MB". A path
     * that doesn't exist yields "0 Bytes".
     */
    private String calculateSize(String path) {
        File file = new File(path);
        double len = 0.0d;
        String tag = "Bytes";
        if (file.exists()) {
            double length = file.length();
            // 1024 * 1024 * 1024 is 1073741824, which still fits in an int; the division is done
            // in double because length is a double.
            if (length > 1024 * 1024 * 1024) {
                len = length / (1024 * 1024 * 1024);
                tag = "GB";
            } else if (length > 1024 * 1024) {
                len = length / (1024 * 1024);
                tag = "MB";
            } else if (length > 1024) {
                len = length / 1024;
                tag = "KB";
            } else {
                len = length;
            }
        }
        // The "###.##" pattern keeps at most two decimals and drops trailing zeros, so 1.50 prints
        // as "1.5".
        return new DecimalFormat("###.##").format(len) + " " + tag;
    }

    /**
     * Builds a list dialog titled with the app name, with items from R.array.movable_dialog_data.
     * Each item is matched by its exact English text, so an entry whose text equals none of the
     * literals below does nothing when chosen.
     */
    private void AppFunctionDialog(final String appPackage, final String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(appName);
        final String[] appsFunction = getResources().getStringArray(R.array.movable_dialog_data);
        builder.setItems(appsFunction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the same element as appsFunction[which].
                String action = Arrays.asList(appsFunction).get(which);
                if (action.equals("Move App")) {
                    // Records a single-app move from the SD-card list in the default preferences.
                    // commit() finishes before MoveAppActivity is started.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    edit.putString("MoveType", "Single");
                    edit.putString("AppFrom", "SDcard");
                    edit.commit();
                    Intent intent = new Intent(getContext(), MoveAppActivity.class);

                    startActivity(intent);
                } else if (action.equals("Open App")) {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // in that case the choice does nothing.
                    Intent launchIntentForPackage = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    if (launchIntentForPackage != null) {
                        startActivity(launchIntentForPackage);
                    }
                } else if (action.equals("Info App")) {
                    // Opens the system details page for this package. If no activity handles it,
                    // the general applications settings list is opened instead.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + appPackage));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                    }
                } else if (action.equals("View on Play Store")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                } else if (action.equals("Uninstall App")) {
                    // ACTION_DELETE with a "package:" URI asks the system to uninstall that
                    // package, run in its own task.
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + appPackage));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (action.equals("Recommended to Friends")) {
                    // Shares a plain-text message containing the app name and its Play Store link
                    // through a chooser titled with R.string.share_app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI found an interesting app " + appName + "\n\nClick on the following URL to Download it from Google Store: https://play.google.com/store/apps/details?id=" + appPackage + " \n\n- 2131689515 (here.)");
                    startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });
        builder.create().show();
    }

    /**
     * Always shows action_more. With an empty list "move all" is disabled; otherwise it is made
     * visible.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.action_more).setVisible(true);
        if (appListData.size() == 0) {
            menu.findItem(R.id.action_move_all).setEnabled(false);
        } else {
            menu.findItem(R.id.action_move_all).setVisible(true);
        }
    }

    /**
     * Maps "SortType" to an order: 0 is name A–Z (the default when the key is absent), 1 is name
     * Z–A, 2 and 3 are size ascending and descending, and 4 and 5 are last update oldest-first and
     * newest-first. Any other value leaves the list as it is. Collections.sort is stable, so
     * entries that compare equal keep their previous relative order.
     */
    public void SortingAction() {
        switch (this.preferences.getInt("SortType", 0)) {
            case 0:
                Collections.sort(appListData, new appNameComparator());
                return;
            case 1:
                Collections.sort(appListData, new appNameReverseComparator());
                return;
            case 2:
                Collections.sort(appListData, new appSizeComparator());
                return;
            case 3:
                Collections.sort(appListData, new appSizeReverseComparator());
                return;
            case 4:
                Collections.sort(appListData, new appLastUpdateComparator());
                return;
            case 5:
                Collections.sort(appListData, new appLastUpdateReverseComparator());
                return;
            default:
                return;
        }
    }

    /**
     * Case is ignored, so "camera" and "Camera" compare equal and keep their existing order.
     */
    class appNameComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            return c1.apkName.compareToIgnoreCase(c2.apkName);
        }
    }

    class appNameReverseComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            // Swapping the arguments reverses the ascending name order.
            return c2.apkName.compareToIgnoreCase(c1.apkName);
        }
    }

    class appSizeComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            // Double.compare orders by the numeric appSizedou, so 2.5 sorts before 10.0 regardless
            // of how sizes are written as text.
            return Double.compare(c1.appSizedou, c2.appSizedou);
        }
    }

    class appSizeReverseComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            return Double.compare(c2.appSizedou, c1.appSizedou);
        }
    }

    class appLastUpdateComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            // Long.compare avoids the overflow that subtracting two long timestamps and casting
            // the result to int could cause.
            return Long.compare(c1.lastUpdateApp, c2.lastUpdateApp);
        }
    }


    class appLastUpdateReverseComparator implements Comparator<AppManagerDataNew> {

        @Override
        public int compare(AppManagerDataNew c1, AppManagerDataNew c2) {
            // Arguments are swapped, so the largest lastUpdateApp value comes first.
            return Long.compare(c2.lastUpdateApp, c1.lastUpdateApp);
        }
    }

}
