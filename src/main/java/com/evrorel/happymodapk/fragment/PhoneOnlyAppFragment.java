/*
 * Shows the phone-only apps from the list held by ReloadApp as a three-column grid, sorted by the
 * "SortType" preference, and puts the list size on tab badge 2 of AppManagerActivity. Tapping an
 * item first shows an interstitial ad from AdMob or Facebook if one is loaded, picked by whether
 * AppManagerActivity's Facebook ad ids are empty. When that ad closes, or at once if none is
 * loaded, the tapped position is saved and an action dialog opens for that app. The dialog's
 * actions start system intents for the chosen package: launch, settings page, store page,
 * uninstall or share.
 */
package com.evrorel.happymodapk.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.evrorel.happymodapk.R;
import com.evrorel.happymodapk.adapter.PhoneOnlyAppAdapter;
import com.evrorel.happymodapk.model.AppManagerDataNew;
import com.evrorel.happymodapk.util.RecyclerItemClickListener;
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

public class PhoneOnlyAppFragment extends Fragment {


    ImageView img;
    RelativeLayout layNotFound;
    TextView txtNoData;

    /**
     * Starts as an empty list but is swapped in onCreateView for the shared ReloadApp list, which
     * the adapter and the click handler then read.
     */
    public ArrayList<AppManagerDataNew> appListData = new ArrayList<>();
    RecyclerView recyclerView;
    private GridLayoutManager lLayout;
    /**
     * Stays null when the shared list is empty, because the adapter is only built in the non-empty
     * branch of onCreateView.
     */
    public PhoneOnlyAppAdapter adapter;

    SharedPreferences preferences;

    AppManagerDataNew appManager;

    /**
     * Set from the tapped row just before AppFunctionDialog is called, so they hold the last app
     * chosen.
     */
    String appName, appPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.app_manager_fragment, container, false);

        // This is the same list object held by ReloadApp, so SortingAction below reorders it there
        // as well.
        appListData = ReloadApp.phoneOnlyAppListData;

        setHasOptionsMenu(true);

        // Must be assigned before SortingAction runs below, since sorting reads the "SortType" key
        // from these preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        initView(rootView);

        // The position passed in is kept by the ad listeners below and looked up in appListData
        // only when the ad closes, so the row read is whatever sits at that index at that time.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){



                // Both Facebook ids empty means AdMob is used; if either id is set, the Facebook
                // interstitial is used instead.
                if(AppManagerActivity.fb_banner.equals("") && AppManagerActivity.fb_interstitial.equals("")){


                    if (AppManagerActivity.mInterstitialAd.isLoaded()) {
                        AppManagerActivity.mInterstitialAd.show();
                        // The listener is attached after show(), and the dialog opens only from
                        // onAdClosed, so nothing opens if the ad never closes.
                        AppManagerActivity.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Load the next interstitial.
                                AppManagerActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                // commit() writes "AppIconPosition" synchronously, so the value is
                                // stored before the dialog opens.
                                SharedPreferences.Editor editor2 = preferences.edit();
                                editor2.putInt("AppIconPosition", position);
                                editor2.commit();

                                appName = appListData.get(position).apkName;
                                appPackage = appListData.get(position).appPackageName;
                                AppFunctionDialog(appPackage,appName);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {}

                            @Override
                            public void onAdOpened() {}

                            @Override
                            public void onAdLoaded() {}

                            @Override
                            public void onAdLeftApplication() {}

                            @Override
                            public void onAdClicked() {}
                        });

                    }else{

                        // No AdMob ad is ready, so the position is saved and the dialog opened
                        // straight away, as in onAdClosed above.
                        SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putInt("AppIconPosition", position);
                        editor2.commit();

                        appName = appListData.get(position).apkName;
                        appPackage = appListData.get(position).appPackageName;
                        AppFunctionDialog(appPackage,appName);
                    }


                }else{

                    if (AppManagerActivity.interstitialAd.isAdLoaded()) {
                        AppManagerActivity.interstitialAd.show();
                        // Only onInterstitialDismissed does any work; errors and other events are
                        // ignored, so a failed ad after show() opens no dialog.
                        AppManagerActivity.interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                // Load the ad again
                                AppManagerActivity.interstitialAd.loadAd();

                                SharedPreferences.Editor editor2 = preferences.edit();
                                editor2.putInt("AppIconPosition", position);
                                editor2.commit();

                                appName = appListData.get(position).apkName;
                                appPackage = appListData.get(position).appPackageName;
                                AppFunctionDialog(appPackage,appName);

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
                            public void onInterstitialDisplayed(Ad ad) {
                            }
                        });

                    }else{

                        // No Facebook ad is loaded, so the dialog opens with no ad shown.
                        SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putInt("AppIconPosition", position);
                        editor2.commit();

                        appName = appListData.get(position).apkName;
                        appPackage = appListData.get(position).appPackageName;
                        AppFunctionDialog(appPackage,appName);
                    }
                }
            }
        }));

        // With an empty list the badge shows "0" and the not-found layout replaces the list; no
        // adapter or layout manager is set.
        if (appListData.size()==0){

            AppManagerActivity.tabLayout.setBadgeText(2, String.valueOf(appListData.size()));
            layNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);


        }else{

            // Sorting happens before the adapter is built, so the adapter's first bind already
            // uses the saved order.
            SortingAction();

            AppManagerActivity.tabLayout.setBadgeText(2, String.valueOf(appListData.size()));

            adapter = new PhoneOnlyAppAdapter(getContext(), appListData);
            adapter.notifyDataSetChanged();

            // This linear manager is replaced a few lines down by the three-column
            // GridLayoutManager, which is the layout that stays in effect.
            LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(recyclerViewlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            lLayout = new GridLayoutManager(getContext(), 3);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);


        }

        return rootView;
    }


    private void initView(View view) {



        img = (ImageView) view.findViewById(R.id.img);

        layNotFound = (RelativeLayout) view.findViewById(R.id.layNotFound);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

    }

    /**
     * Returns true for any install location other than UNSPECIFIED; for UNSPECIFIED it returns
     * true only when the package has no launch intent.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        if (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) {
            PackageManager pm = getContext().getPackageManager();
            return (pm.getLaunchIntentForPackage(pkgInfo.applicationInfo.packageName) == null);
        }
        return true;
    }

    /**
     * Takes the file length and scales it by the largest 1024-based unit it strictly exceeds. 1536
     * bytes gives "1.5 KB", while exactly 1024 bytes is not greater than kb and gives "1024
     * Bytes". A missing file gives "0 Bytes".
     */
    private String calculateSize(String path) {
        File f = new File(path);
        String appSize = "Bytes";
        double size = 0;
        // "###.##" prints at most two decimals and drops trailing zeros, so 2.50 prints as "2.5".
        DecimalFormat df = new DecimalFormat("###.##");
        if (f.exists()) {
            size = f.length();
            double kb = 1024;
            double mb = kb * 1024;
            double gb = mb * 1024;
            if (size > gb) {
                size = size / gb;
                appSize = "GB";
            } else if (size > mb) {
                size = size / mb;
                appSize = "MB";
            } else if (size > kb) {
                size = size / kb;
                appSize = "KB";
            } else {
                appSize = "Bytes";
            }
        }
        return df.format(size) + " " + appSize;
    }


    /**
     * Builds a list dialog titled with the app name from the phone_dialog_data array and runs an
     * intent for the chosen entry against appPackage.
     */
    private void AppFunctionDialog(final String appPackage, final String appName){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(appName);

        final  String [] appsFunction = getResources().getStringArray(R.array.phone_dialog_data);

        builder.setItems(appsFunction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                // The branch is picked by the entry's text, not its index. Entries of
                // phone_dialog_data that do not match one of the five literals below, for example
                // after translation, do nothing when tapped.
                String selectedString = Arrays.asList(appsFunction).get(position);

                if (selectedString.equals("Open App")) {
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    // Apps without a launcher activity have no launch intent
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }
                }
                else if(selectedString.equals("Info App")){
                    try {
                        //Open the specific App Info page:
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + appPackage));
                        startActivity(intent);

                    } catch ( ActivityNotFoundException e ) {

                        //Open the generic Apps page:
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);

                    }

                }
                else if(selectedString.equals("View on Play Store")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The package name is appended unencoded as the store's id query parameter.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                    startActivity(intent);
                }
                else if(selectedString.equals("Uninstall App")){
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + appPackage));
                    // The uninstall screen is started in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else if(selectedString.equals("Recommended to Friends")){
                    // The share text embeds the app name and its store link; createChooser makes
                    // the user pick the target app each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hi,\n\n"+
                                    "I found an interesting app " + appName +
                                    "\n\n"+ "Click on the following URL to Download it from Google Store: " +
                                    "https://play.google.com/store/apps/details?id="+appPackage+" \n\n"
                                    +"- 2131689515 (here.)");

                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getContext().getResources().getString(R.string.share_app)));
                }

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // These items come from the menu the host inflates; on this tab only action_more is
        // visible and the two move actions are hidden.
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_move_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setVisible(false);


    }

    /**
     * Sorts the shared list in place by the saved "SortType": 0 and 1 sort by name A to Z and Z to
     * A, 2 and 3 by size ascending and descending, and 4 and 5 by last update oldest first and
     * newest first. Any other value leaves the order unchanged. The adapter is not notified here.
     */
    public void SortingAction(){

        int sortType = preferences.getInt("SortType", 0);

        switch (sortType) {

            case 0:
                Collections.sort(appListData,new appNameComparator());
                break;
            case 1:
                Collections.sort(appListData,new appNameReverseComparator());
                break;

            case 2:
                Collections.sort(appListData,new appSizeComparator());
                break;
            case 3:
                Collections.sort(appListData,new appSizeReverseComparator());
                break;

            case 4:
                Collections.sort(appListData,new appLastUpdateComparator());
                break;
            case 5:
                Collections.sort(appListData,new appLastUpdateReverseComparator());
                break;

        }

    }

    /**
     * Compares names case-insensitively, so "alpha" and "Alpha" rank as equal and keep their
     * current order under Collections.sort.
     */
    class appNameComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1
            return p1.apkName.compareToIgnoreCase(p2.apkName);
        }
    }

    class appNameReverseComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1
            return p2.apkName.compareToIgnoreCase(p1.apkName);
        }
    }

    /**
     * Orders by the numeric appSizedou field through Double.compare, so rows are ordered by number
     * rather than by a formatted size string.
     */
    class appSizeComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1
            return Double.compare(p1.appSizedou, p2.appSizedou);
        }
    }

    class appSizeReverseComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1
            return Double.compare(p2.appSizedou, p1.appSizedou);
        }
    }

    /**
     * Compares the long lastUpdateApp values, so smaller values sort first.
     */
    class appLastUpdateComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1

            return Long.compare(p1.lastUpdateApp, p2.lastUpdateApp);

        }
    }

    /**
     * Swapping the arguments puts the largest lastUpdateApp value first.
     */
    class appLastUpdateReverseComparator  implements Comparator<AppManagerDataNew> {
        @Override
        public int compare(AppManagerDataNew p1, AppManagerDataNew p2){
            //For reverse sorting reverse the value p1,p2 to p2,p1

            return Long.compare(p2.lastUpdateApp, p1.lastUpdateApp);

        }
    }




}
