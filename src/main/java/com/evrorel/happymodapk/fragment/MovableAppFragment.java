/*
 * Shows the movable apps in a three-column grid and handles taps and long presses on them.
 * onCreateView points the static appListData at ReloadApp.movableAppListData, sorts it by the
 * saved SortType and attaches a MovableAppAdapter. Selection state is shared with
 * AppManagerActivity through its selectedpostions collection and its menu items. A long press
 * starts selecting, and while anything is selected a tap toggles an item. Otherwise a tap stores
 * the position under AppIconPosition and opens an action dialog. When an interstitial ad is
 * loaded, the tap's action waits until the ad closes.
 */
package com.evrorel.happymodapk.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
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
import com.evrorel.happymodapk.adapter.MovableAppAdapter;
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

public class MovableAppFragment extends Fragment {

    /**
     * Built in onCreateView over the same list object as appListData, so its rows follow the
     * sorted order and positions index both alike.
     */
    public MovableAppAdapter adapter;
    RecyclerView recyclerView;
    private GridLayoutManager lLayout;
    Bitmap bitmap;
    RelativeLayout layNotFound;
    ImageView img;
    TextView txtNoData;
    SharedPreferences preferences;
    List appPackageList;
    /**
     * Static and reassigned on every onCreateView, so it always refers to whatever list
     * ReloadApp.movableAppListData held at the last view creation.
     */
    public static ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    /**
     * Scratch values set by the tap handlers just before AppFunctionDialog is called.
     */
    String appName, appPackage;
    AppManagerDataNew appManager;

    public MovableAppFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before SortingAction runs, which needs it for SortType.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        View rootView = inflater.inflate(R.layout.app_manager_fragment, container, false);
        // Assigns the reference without copying, so the sorting and set() calls below also reorder
        // and change ReloadApp.movableAppListData.
        appListData = ReloadApp.movableAppListData;
        initView(rootView);

        // The tap handler below repeats one toggle-or-dialog routine in four places: after a
        // Facebook ad is dismissed, at once when no Facebook ad is loaded, after an AdMob ad
        // closes, and at once when no AdMob ad is loaded.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // A non-empty Facebook banner or interstitial id selects the Facebook
                // interstitial; only when both are empty is the AdMob interstitial used.
                if (!AppManagerActivity.fb_banner.equals("") || !AppManagerActivity.fb_interstitial.equals("")) {
                    // With an ad ready, the ad is shown first and the listener attached next runs
                    // the tap's action on dismissal; view and position are final so that later
                    // callback still sees them.
                    if (AppManagerActivity.interstitialAd.isAdLoaded()) {
                        AppManagerActivity.interstitialAd.show();

                        AppManagerActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                // Starts loading the next ad before acting, so a later tap can
                                // show one again.
                                AppManagerActivity.interstitialAd.loadAd();
                                // A non-empty selection means selection mode, where a tap toggles
                                // the item instead of opening the dialog.
                                if (AppManagerActivity.selectedpostions.size() > 0) {
                                    appManager = appListData.get(position);
                                    RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                                    if (AppManagerActivity.selectedpostions.contains(position)) {
                                        select.setVisibility(View.GONE);
                                        // Boxing the position makes remove look up the stored
                                        // value rather than treat it as an index.
                                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));

                                        // Removing the last selected item leaves selection mode:
                                        // move-all is enabled again and move-selected disabled,
                                        // the reverse of what a long press sets.
                                        if (AppManagerActivity.selectedpostions.size() == 0) {
                                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                        }
                                        appListData.set(position, appManager);


                                    } else {
                                        select.setVisibility(View.VISIBLE);
                                        AppManagerActivity.selectedpostions.add(position);
                                        appListData.set(position, appManager);

                                    }
                                } else {

                                    // commit() writes synchronously, so AppIconPosition, an index
                                    // into the sorted appListData, is stored before the dialog's
                                    // Move App choice can launch MoveAppActivity.
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putInt("AppIconPosition", position);
                                    edit.commit();
                                    appName = appListData.get(position).apkName;
                                    appPackage = appListData.get(position).appPackageName;
                                    AppFunctionDialog(appPackage, appName);
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });


                    } else {
                        // No Facebook ad is loaded, so the same toggle-or-dialog step runs
                        // immediately.
                        if (AppManagerActivity.selectedpostions.size() > 0) {
                            appManager = appListData.get(position);
                            RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                            if (AppManagerActivity.selectedpostions.contains(position)) {
                                select.setVisibility(View.GONE);
                                AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));

                                if (AppManagerActivity.selectedpostions.size() == 0) {
                                    AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                    AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                }
                                appListData.set(position, appManager);


                            } else {
                                select.setVisibility(View.VISIBLE);
                                AppManagerActivity.selectedpostions.add(position);
                                appListData.set(position, appManager);

                            }
                        } else {

                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("AppIconPosition", position);
                            edit.commit();
                            appName = appListData.get(position).apkName;
                            appPackage = appListData.get(position).appPackageName;
                            AppFunctionDialog(appPackage, appName);
                        }
                    }
                } else {
                    // The AdMob branch mirrors the Facebook one: show the ad, then do the tap's
                    // work in onAdClosed.
                    if (AppManagerActivity.mInterstitialAd.isLoaded()) {
                        AppManagerActivity.mInterstitialAd.show();
                        AppManagerActivity.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Each load needs a fresh AdRequest; it is issued before acting so
                                // the next tap may find an ad ready.
                                AppManagerActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                if (AppManagerActivity.selectedpostions.size() > 0) {
                                    appManager = appListData.get(position);
                                    RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                                    if (AppManagerActivity.selectedpostions.contains(position)) {
                                        select.setVisibility(View.GONE);
                                        AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));

                                        if (AppManagerActivity.selectedpostions.size() == 0) {
                                            AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                            AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                        }
                                        appListData.set(position, appManager);


                                    } else {
                                        select.setVisibility(View.VISIBLE);
                                        AppManagerActivity.selectedpostions.add(position);
                                        appListData.set(position, appManager);

                                    }
                                } else {

                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putInt("AppIconPosition", position);
                                    edit.commit();
                                    appName = appListData.get(position).apkName;
                                    appPackage = appListData.get(position).appPackageName;
                                    AppFunctionDialog(appPackage, appName);
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } else {
                        // No AdMob ad is loaded, so the toggle-or-dialog step runs at once.
                        if (AppManagerActivity.selectedpostions.size() > 0) {
                            appManager = appListData.get(position);
                            RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                            if (AppManagerActivity.selectedpostions.contains(position)) {
                                select.setVisibility(View.GONE);
                                AppManagerActivity.selectedpostions.remove(Integer.valueOf(position));

                                if (AppManagerActivity.selectedpostions.size() == 0) {
                                    AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(true);
                                    AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(false);
                                }
                                appListData.set(position, appManager);


                            } else {
                                select.setVisibility(View.VISIBLE);
                                AppManagerActivity.selectedpostions.add(position);
                                appListData.set(position, appManager);

                            }
                        } else {

                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("AppIconPosition", position);
                            edit.commit();
                            appName = appListData.get(position).apkName;
                            appPackage = appListData.get(position).appPackageName;
                            AppFunctionDialog(appPackage, appName);
                        }
                    }
                }
            }
        }));
        // This second listener is used only for long presses; its onClick is empty, so taps are
        // handled solely by the listener above.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView,
                new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        // A long press always marks the item, whether or not selection mode was
                        // already on.
                        appManager = appListData.get(position);
                        RelativeLayout select = (RelativeLayout) view.findViewById(R.id.selectedItems);
                        select.setVisibility(View.VISIBLE);
                        // The contains check keeps a position from being added twice when an
                        // already-selected item is long-pressed.
                        if (!AppManagerActivity.selectedpostions.contains(position)) {
                            AppManagerActivity.selectedpostions.add(position);
                        }
                        appListData.set(position, appManager);
                        // Puts the menu into selection mode, with only move-selected enabled,
                        // until the last item is deselected by a tap.
                        AppManagerActivity.menu.findItem(R.id.action_move_all).setEnabled(false);
                        AppManagerActivity.menu.findItem(R.id.action_move_selected).setEnabled(true);

                    }
                }));


        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appPackageList = getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
        adapter = new MovableAppAdapter(getContext(), appListData);

        // With no movable apps, the badge on tab 0 shows 0 and the grid is hidden behind the
        // not-found layout.
        if (appListData.size() == 0) {
            AppManagerActivity.tabLayout.setBadgeText(0,String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            // Sort before attaching the adapter so the displayed order and click positions match
            // the saved SortType.
            SortingAction();
            AppManagerActivity.tabLayout.setBadgeText(0,String.valueOf(appListData.size()));

            // The list was already sorted in place above, so this refresh only matters to
            // observers registered later; the adapter is attached just after.
            adapter.notifyDataSetChanged();
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // This three-column grid replaces the linear manager set a few lines up, so items are
            // laid out three per row.
            lLayout = new GridLayoutManager(getContext(), 3);
            // Declares that item changes never resize the RecyclerView itself, letting it skip a
            // full layout pass on each change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);

        }


        return rootView;
    }

    /**
     * Must run before onCreateView touches recyclerView or layNotFound; the ids come from
     * app_manager_fragment.
     */
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layNotFound = (RelativeLayout) view.findViewById(R.id.layNotFound);
        img = (ImageView) view.findViewById(R.id.img);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO) {
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return true;
    }

    /**
     * Formats a file's length with the largest unit it exceeds, dividing by powers of 1024. For
     * example, 1,572,864 bytes is over 1,048,576, so it returns "1.5 MB"; a path that does not
     * exist gives "0 Bytes".
     */
    public String calculateSize(String path) {
        File file = new File(path);
        double len = 0;
        String tag = "Bytes";
        if (file.exists()) {
            double lenth = file.length();
            len = lenth;
            // The comparisons are strict, so exactly 1024 bytes stays "1024 Bytes" and exactly
            // 1,048,576 bytes becomes "1024 KB".
            if (lenth > 1024 * 1024 * 1024) {
                len = lenth / (1024 * 1024 * 1024);
                tag = "GB";
            } else if (lenth > 1024 * 1024) {
                len = lenth / (1024 * 1024);
                tag = "MB";
            } else if (lenth > 1024) {
                len = lenth / 1024;
                tag = "KB";
            }
        } else {
            len = 0.00;
        }
        // The pattern keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2"
        // and 1.236 as "1.24".
        return new DecimalFormat("###.##").format(len) + " " + tag;
    }


    /**
     * Nothing is inflated here, so the three ids must already be in the menu passed in; findItem
     * returns null for a missing id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(true);
        menu.findItem(R.id.action_move_selected).setVisible(true);
    }

    /**
     * Lists the entries of the movable_dialog_data array for one app and runs the action for the
     * entry picked.
     */
    private void AppFunctionDialog(final String appPackage, final String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(appName);
        final String[] appsFunction = getResources().getStringArray(R.array.movable_dialog_data);

        builder.setItems(appsFunction, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Branches compare the chosen entry with English literals, so an array entry that
                // differs in wording or language matches no branch and the pick does nothing.
                String item = Arrays.asList(appsFunction).get(which);
                if (item.equals("Move App")) {
                    // Single-app move: MoveType and AppFrom are committed before MoveAppActivity
                    // starts, and the app itself is identified by the AppIconPosition saved on
                    // tap.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    edit.putString("MoveType", "Single");
                    edit.putString("AppFrom", "Moveable");
                    edit.commit();
                    Intent moveIntent = new Intent(getContext(), MoveAppActivity.class);
                    startActivity(moveIntent);
                } else if (item.equals("Open App")) {

                    // Apps without a launcher activity have no launch intent, and then nothing
                    // opens.
                    Intent openIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    // Apps without a launcher activity have no launch intent
                    if (openIntent != null) {
                        startActivity(openIntent);
                    }
                } else if (item.equals("Info App")) {
                    // If no activity handles the per-app details screen, the general list of
                    // applications opens instead.
                    try {


                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.parse("package:" + appPackage));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(i);
                    }
                } else if (item.equals("View on Play Store")) {
                    // Builds the store page URL from the package name; the system chooses which
                    // app handles the ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                } else if (item.equals("Uninstall App")) {
                    Intent deleteIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    deleteIntent.setData(Uri.parse("package:" + appPackage));
                    // Starts the uninstall screen as a new task.
                    deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(deleteIntent);
                } else if (item.equals("Recommended to Friends")) {
                    // Sends plain text holding the app name and its store URL, letting the user
                    // choose the target app.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI found an interesting app "
                            + appName + "\n\n" + "Click on the following URL to Download it from Google Store: "
                            + "https://play.google.com/store/apps/details?id=" + appPackage + " \n\n- "
                            + "2131689515" + " (here.)");
                    // The chooser is shown every time, even if the user has a default app for
                    // sharing text.
                    startActivity(Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.share_app)));
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sorts appListData in place, and therefore the shared ReloadApp list, by the saved SortType:
     * 0 and 1 by name, 2 and 3 by size, 4 and 5 by last update, even values ascending and odd
     * descending.
     */
    public void SortingAction() {
        // A missing SortType gives 0, name ascending; a value outside 0 to 5 matches no case and
        // keeps the current order.
        switch (preferences.getInt("SortType", 0)) {
            case 0:
                //Name ascending
                Collections.sort(appListData, new appNameComparator());
                break;
            case 1:
                //Name descending
                Collections.sort(appListData, new appNameReverseComparator());
                break;
            case 2:
                //Size ascending
                Collections.sort(appListData, new appSizeComparator());
                break;
            case 3:
                //Size descending
                Collections.sort(appListData, new appSizeReverseComparator());
                break;
            case 4:
                //Last update ascending
                Collections.sort(appListData, new appLastUpdateComparator());
                break;
            case 5:
                //Last update descending
                Collections.sort(appListData, new appLastUpdateReverseComparator());
                break;
        }
    }


    /**
     * Case is ignored, so "apple" sorts before "Zoom" even though uppercase letters come first in
     * plain String comparison.
     */
    class appNameComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            return o1.apkName.compareToIgnoreCase(o2.apkName);
        }
    }

    class appSizeComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Double.compare gives a consistent total order, also defined for NaN values, which
            // plain comparison operators do not give.
            return Double.compare(o1.appSizedou, o2.appSizedou);
        }
    }

    class appNameReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Swapping the arguments reverses the order, so "Zoom" now comes before "apple".
            return o2.apkName.compareToIgnoreCase(o1.apkName);
        }
    }

    class appSizeReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Swapped arguments put the largest appSizedou first.
            return Double.compare(o2.appSizedou, o1.appSizedou);
        }
    }

    class appLastUpdateComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Long.compare avoids the overflow that subtracting two large timestamps and casting
            // the result to int could cause.
            return Long.compare(o1.lastUpdateApp, o2.lastUpdateApp);
        }
    }

    class appLastUpdateReverseComparator implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew o1, AppManagerDataNew o2) {
            // Swapped arguments put the most recent lastUpdateApp first.
            return Long.compare(o2.lastUpdateApp, o1.lastUpdateApp);
        }
    }
}
