/*
 * Shows installed apps on three tabbed pages (movable, SD card and phone-only), lets the user sort
 * a page or start a move of all or selected apps, and reads ad and rating settings from the
 * Firebase node "apphappy". onCreate starts the one-shot settings read, builds the pager and tabs,
 * and asks for usage access when it is missing. Static fields such as selectedpostions, menu,
 * tabLayout, counter and the ad ids live beyond any one instance of the activity. While the
 * activity is resumed, a broadcast receiver starts AppManagerTask. That task reloads the static
 * ReloadApp lists off the main thread, then copies them into each page, updates the tab badges and
 * redraws the pages. Sort order and move mode pass through the default SharedPreferences keys
 * "SortType", "MoveType" and "AppFrom".
 */
package com.evrorel.happymodapk;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrorel.happymodapk.fragment.MovableAppFragment;
import com.evrorel.happymodapk.fragment.PhoneOnlyAppFragment;
import com.evrorel.happymodapk.fragment.SDCardAppFragment;
import com.evrorel.happymodapk.receivers.AppInUnReceiver;
import com.evrorel.happymodapk.tabbadgeview.BadgedTabLayout;
import com.evrorel.happymodapk.util.ReloadApp;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {
    /**
     * Page positions of the current selection. Tab select and reselect clear it, and so does
     * onResume when the last "MoveType" was "Multi".
     */
    public static ArrayList<Integer> selectedpostions = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu. The tab listener calls findItem on it, so the menu must exist
     * before any tab event.
     */
    public static Menu menu;
    public static BadgedTabLayout tabLayout;
    private static long back_pressed;
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static InterstitialAd interstitialAd;
    /**
     * Empty until the Firebase read arrives, then overwritten with the text of each child value.
     */
    public static String admob_banner = "", admob_interstitial = "", fb_banner = "", fb_interstitial = "";
    /**
     * Starts at 1 and keeps its last value when the "counter" child cannot be parsed.
     */
    public static int counter = 1;
    public AdView mAdView;
    ViewPagerAdapter adapter;
    SharedPreferences preferences;
    AlertDialog dialog;
    Intent intent;
    List appPackageList;
    LinearLayout adcontainer;
    TabLayout.Tab tab;
    private ViewPager viewPager;
    private BroadcastReceiver mReceiver;
    private com.facebook.ads.AdView madView;
    /**
     * Paired with myReceiverIsRegistered so that onResume registers at most once and onPause
     * unregisters only a registered receiver.
     */
    private AppInUnReceiver myReceiver = null;
    Boolean myReceiverIsRegistered = false;
    /**
     * Kept in a field so that onDestroy can detach the same listener object.
     */
    private ValueEventListener settingsListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_manager_view_activity);
        // The Audience Network SDK is initialised here, before the Facebook ad views created in
        // the callback.
        AudienceNetworkAds.initialize(this);
        adcontainer = findViewById(R.id.adView);
        // This runs once, on the first load of "apphappy". It shows the rating dialog and adds the ad
        // views to adcontainer. onDestroy removes it if it has not run by then.
        FirebaseDatabase.getInstance().getReference("apphappy").addListenerForSingleValueEvent(settingsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DataSnapshot Fb_Banner = dataSnapshot.child("fb_banner");
                DataSnapshot Fb_Interstital = dataSnapshot.child("fb_interstitial");
                DataSnapshot Admob_Banner = dataSnapshot.child("admob_banner");
                DataSnapshot Admob_Interstital = dataSnapshot.child("admob_interstitial");
                DataSnapshot count = dataSnapshot.child("counter");
                // String.valueOf turns a missing child's null into the text "null", not "". So the
                // test below picks AdMob only when both Facebook children hold empty strings.
                fb_banner = String.valueOf(Fb_Banner.getValue());
                fb_interstitial = String.valueOf(Fb_Interstital.getValue());
                admob_banner = String.valueOf(Admob_Banner.getValue());
                admob_interstitial = String.valueOf(Admob_Interstital.getValue());
                // When "counter" is missing or not an integer text, the last value stays. The value
                // is passed to the rating dialog as its session count.
                try {
                    counter = Integer.parseInt(String.valueOf(count.getValue()));
                } catch (NumberFormatException ignored) {
                }

                // add Rating Dailogs
                final RatingDialog ratingDialog = new RatingDialog.Builder(AppManagerActivity.this)
                        .threshold(3)
                        .session(counter)
                        .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                            }
                        }).build();
                ratingDialog.show();
                // AdMob ads when no Facebook ids are set, Facebook ads otherwise
                if (fb_banner.equals("") && fb_interstitial.equals("")) {
                    // The banner is built in code and placed in the adView container from the
                    // layout, so it only appears once the settings have loaded.
                    mAdView = new AdView(AppManagerActivity.this);
                    mAdView.setAdUnitId(admob_banner);
                    mAdView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adcontainer.addView(mAdView);
                    // The interstitial is only loaded here and is kept in a static field.
                    mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(AppManagerActivity.this);
                    mInterstitialAd.setAdUnitId(admob_interstitial);
                    AdRequest adRequest2 = new AdRequest.Builder()
                            .build();
                    mInterstitialAd.loadAd(adRequest2);
                } else {
                    // The Facebook banner uses the fixed 50dp-high size and the id read from
                    // "fb_banner".
                    madView = new com.facebook.ads.AdView(AppManagerActivity.this, fb_banner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    adcontainer.addView(madView);
                    madView.loadAd();
                    interstitialAd = new InterstitialAd(AppManagerActivity.this, fb_interstitial);
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Must run before setupViewPager and the tab listener, because it assigns the viewPager
        // and tabLayout fields that both use.
        initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Together with the call two lines above, this leaves the up arrow disabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // When usage access is not granted, the prompt appears on every creation of the activity.
        if (!isAccessGranted()) {
            ShowUsageAlert();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Get App List
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolves every activity with MAIN and LAUNCHER. The result is stored in appPackageList.
        appPackageList = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
        setupViewPager(viewPager);
        // Selecting and reselecting a tab both drop the selection, enable "move all", disable
        // "move selected" and re-sort the page that is now shown.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedpostions.clear();
                menu.findItem(R.id.action_move_all).setEnabled(true);
                menu.findItem(R.id.action_move_selected).setEnabled(false);
                SortSelectedType(tab.getPosition());


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectedpostions.clear();
                menu.findItem(R.id.action_move_all).setEnabled(true);
                menu.findItem(R.id.action_move_selected).setEnabled(false);
                SortSelectedType(tab.getPosition());

            }
        });

    }

    /**
     * Offers to open the system usage-access settings screen. Cancel only closes the dialog, so
     * access stays as it was.
     */
    private void ShowUsageAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("App Usage Permission!");
        dialog.setCancelable(true);
        dialog.setMessage(getResources().getString(R.string.app_usage_des));
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
    }

    /**
     * The tabs follow the pager through setupWithViewPager, so they are filled in once
     * setupViewPager sets the adapter.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 3 keeps every page attached. RefreshFragment relies on this
        // when it calls isVisible.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (BadgedTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBadgeText(tabLayout.getSelectedTabPosition(), null);
    }

    /**
     * The order of addFragment fixes the page indexes: 0 is Movable, 1 is SD Card, 2 is Phone.
     * SortSelectedType, RefreshFragment, AppManagerTask and the move actions all switch on these
     * indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MovableAppFragment(), "Movable");
        adapter.addFragment(new SDCardAppFragment(), "SD Card");
        adapter.addFragment(new PhoneOnlyAppFragment(), "Phone");
        viewPager.setAdapter(adapter);
        // Each badge shows the size of ReloadApp's static list at this moment. AppManagerTask
        // updates the badges after each reload.
        tabLayout.setBadgeText(0, String.valueOf(ReloadApp.movableAppListData.size()));
        tabLayout.setBadgeText(1, String.valueOf(ReloadApp.sdCardAppListData.size()));
        tabLayout.setBadgeText(2, String.valueOf(ReloadApp.phoneOnlyAppListData.size()));

    }

    // Action selct and Move
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts with "move selected" disabled and the select/unselect items hidden. The tab
        // listener disables "move selected" again on each tab change.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_sorting).setVisible(true);
        menu.findItem(R.id.action_setting).setVisible(true);
        menu.findItem(R.id.action_storage).setVisible(true);
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_move_selected).setEnabled(false);
        menu.findItem(R.id.action_unselect_all).setVisible(false);
        // Stores this menu in the static field that the tab listener uses.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // The parameter named menu here is the chosen item, and it hides the static menu field
        // inside this method.
        int currentIndex = viewPager.getCurrentItem();
        switch (menu.getItemId()) {
            case R.id.action_move_all:
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MoveType", "Multi");
                // "AppFrom" is written only on pages 0 and 1. On the Phone page (index 2) the key
                // keeps whatever value the last move stored.
                if (currentIndex == 0) {
                    editor.putString("AppFrom", "Moveable");
                }
                if (currentIndex == 1) {
                    editor.putString("AppFrom", "SDcard");
                }
                // commit writes synchronously, so the values are stored before MoveAppActivity is
                // started.
                editor.commit();
                startActivity(new Intent(AppManagerActivity.this, MoveAppActivity.class));
                // Move activity
                return true;

            // Same as move-all, except that "MoveType" is "Selected".
            case R.id.action_move_selected:
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putString("MoveType", "Selected");
                if (currentIndex == 0) {
                    editor1.putString("AppFrom", "Moveable");
                }
                if (currentIndex == 1) {
                    editor1.putString("AppFrom", "SDcard");
                }
                editor1.commit();
                startActivity(new Intent(AppManagerActivity.this, MoveAppActivity.class));
                return true;
            case R.id.action_sorting:
                SortDialog();
                return true;
            case R.id.action_setting:
                //Setting
                startActivity(new Intent(AppManagerActivity.this, SettingActivity.class));
                return true;
            case R.id.action_storage:
                startActivity(new Intent(AppManagerActivity.this, StorageActivity.class));
                //Storage
                return true;
            // The toolbar's up button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menu);
    }

    // Sort Code and select
    private void SortDialog() {
        // The chosen sort index is stored under "SortType". Its default is 0, which is the first
        // entry of app_sort_data.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int selectedPosition;
        String[] array = getResources().getStringArray(R.array.app_sort_data);

        AlertDialog.Builder builder = new AlertDialog.Builder(AppManagerActivity.this);
        builder.setTitle("Sort by");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        selectedPosition = sp.getInt("SortType", 0);             // default  is selected 0
        builder.setSingleChoiceItems(array, selectedPosition, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = pf.edit();
                // which is the tapped row's index in app_sort_data. Example: the third row stores
                // 2.
                editor.putInt("SortType", which);
                editor.commit();
                dialog.dismiss();
                // Only the page on screen is re-sorted now. Other pages re-sort when their tab is
                // selected or reselected.
                int index = viewPager.getCurrentItem();
                SortSelectedType(index);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        dialog = builder.create();
        dialog.show();
    }


    /**
     * Does nothing unless the page's fragment is visible and its list is non-empty. Otherwise it
     * calls the page's SortingAction and then notifies that page's adapter so the rows redraw in
     * the new order.
     */
    public void SortSelectedType(int position) {
        Fragment fragment = adapter.getItem(position);
        if (fragment != null && fragment.isVisible()) {
            switch (position) {
                case 0:
                    // On pages 0 and 1 the emptiness test reads the fragment class's appListData.
                    // On page 2 it reads through the fragment instance.
                    if (MovableAppFragment.appListData.size() > 0) {
                        MovableAppFragment movableAppFragment = (MovableAppFragment) fragment;
                        movableAppFragment.SortingAction();
                        movableAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (SDCardAppFragment.appListData.size() > 0) {
                        SDCardAppFragment sdCardAppFragment = (SDCardAppFragment) fragment;
                        sdCardAppFragment.SortingAction();
                        sdCardAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    PhoneOnlyAppFragment phoneOnlyAppFragment = (PhoneOnlyAppFragment) fragment;
                    if (phoneOnlyAppFragment.appListData.size() > 0) {
                        phoneOnlyAppFragment.SortingAction();
                        phoneOnlyAppFragment.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finished or started "Multi" move makes any earlier per-item selection meaningless, so
        // it is emptied on return.
        if (preferences.getString("MoveType","").equalsIgnoreCase("Multi")){
            selectedpostions.clear();
        }
    if (!myReceiverIsRegistered) {
            // The action the receiver listens for comes from the receiver_package string resource.
            IntentFilter intentFilter = new IntentFilter(getResources().getString(R.string.receiver_package));
            myReceiver = new AppInUnReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast starts a fresh AppManagerTask, because an AsyncTask instance
                    // can be executed only once.
                    AppManagerTask appListTask = new AppManagerTask();
                    appListTask.execute();
                }
            };
            registerReceiver(myReceiver, intentFilter);
            myReceiverIsRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference("apphappy").removeEventListener(settingsListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Broadcasts sent while the activity is paused are not received. onResume registers a new
        // receiver.
        super.onPause();
        if (myReceiverIsRegistered) {
            unregisterReceiver(myReceiver);
            myReceiverIsRegistered = false;
        }
    }

    // Show Refresh Fragment
    public void RefreshFragment(int position) {
        try {
            Fragment fragment = ((ViewPagerAdapter) viewPager.getAdapter()).getItem(position);
            if ((fragment != null) && (fragment.isVisible())) {
                switch (position) {
                    case 0:
                        MovableAppFragment movableAppFragment = (MovableAppFragment) fragment;
                        // A page's adapter can be null, for example before the page's view is
                        // built, so it is checked first.
                        if (movableAppFragment.adapter != null) {
                            movableAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        SDCardAppFragment sdCardAppFragment = (SDCardAppFragment) fragment;
                        if (sdCardAppFragment.adapter != null) {
                            sdCardAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        PhoneOnlyAppFragment phoneOnlyAppFragment = (PhoneOnlyAppFragment) fragment;
                        if (phoneOnlyAppFragment.adapter != null) {
                            phoneOnlyAppFragment.adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    // Background task that reloads the app lists and refreshes the tabs
    public class AppManagerTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                ReloadApp reloadApp = new ReloadApp();
                reloadApp.reloadData(AppManagerActivity.this);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The static ReloadApp lists were just refilled by doInBackground.
            MovableAppFragment movableAppFragment = (MovableAppFragment) adapter.getItem(0);
            // Each page's existing list object is cleared and refilled in place rather than
            // replaced.
            movableAppFragment.appListData.clear();
            movableAppFragment.appListData.addAll(ReloadApp.movableAppListData);
            tabLayout.setBadgeText(0, String.valueOf(ReloadApp.movableAppListData.size()));
            SDCardAppFragment sdCardAppFragment = (SDCardAppFragment) adapter.getItem(1);
            sdCardAppFragment.appListData.clear();
            sdCardAppFragment.appListData.addAll(ReloadApp.sdCardAppListData);
            tabLayout.setBadgeText(1, String.valueOf(ReloadApp.sdCardAppListData.size()));
            PhoneOnlyAppFragment phoneOnlyAppFragment = (PhoneOnlyAppFragment) adapter.getItem(2);
            phoneOnlyAppFragment.appListData.clear();
            phoneOnlyAppFragment.appListData.addAll(ReloadApp.phoneOnlyAppListData);
            tabLayout.setBadgeText(2, String.valueOf(ReloadApp.phoneOnlyAppListData.size()));
            // Every page is notified, as the pages beside the one on screen stay attached too.
            for (int i = 0; i < adapter.getCount(); i++) {
                RefreshFragment(i);
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Reports whether the usage-stats app-op is allowed for this package. If the package lookup
     * throws NameNotFoundException, access counts as denied.
     */
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            int mode = AppOpsManager.MODE_ALLOWED;
            // At KITKAT and below the check is skipped and mode stays MODE_ALLOWED, so access
            // counts as granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            // Only MODE_ALLOWED counts. MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all return
            // false.
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keeps fragments and tab titles in two index-aligned lists. addFragment is the only method
     * that adds to them, and it adds one to each.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {

            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for any position at or beyond the number of added
            // fragments.
            return mFragmentList.get(position);
        }

        // After a recreation the pager shows the fragments that it restored, not the ones added in
        // setupViewPager, so the list takes the fragment that each page really shows.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three after setupViewPager, which sets the number of pages and tabs.
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
