/*
 * Each test installs apps, starts the app from its launcher and checks what the main screen shows
 * or starts: the tabs and their grids, an empty tab, ads and the rating dialog from the remote
 * settings, the usage access prompt, sorting, the actions of a tapped app, the Info fallback,
 * selection and Back.
 */
package com.evrorel.happymodapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.evrorel.happymodapk.fragment.MovableAppFragment;
import com.evrorel.happymodapk.fragment.PhoneOnlyAppFragment;
import com.evrorel.happymodapk.fragment.SDCardAppFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends AppManagerTestCase {

    @Test
    public void launcherListsEachAppInItsTab() throws Exception {
        installSampleApps();
        start();
        assertEquals("App Manager", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        String[] titles = {"Movable", "SD Card", "Phone"};
        // Phone's 2 are Camera and the app under test itself, listed as App Manager.
        String[] badges = {"3", "2", "2"};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(titles[tab], AppManagerActivity.tabLayout.getTabAt(tab).getText());
            assertEquals(badges[tab], badge(tab));
        }
        assertEquals(Arrays.asList("alarm", "Budget", "Notes"), names(MovableAppFragment.class));
        assertEquals(Arrays.asList("Maps", "Radio"), names(SDCardAppFragment.class));
        assertEquals(Arrays.asList("App Manager", "Camera"), names(PhoneOnlyAppFragment.class));
        assertEquals(3, ((GridLayoutManager) grid(MovableAppFragment.class).getLayoutManager()).getSpanCount());
        // 1536 is above 1024 but not above 1048576, so it is shown as 1536 / 1024 = "1.5 KB";
        // alarm's 4096 / 1024 = 4 shows as "4 KB" because the format drops a zero fraction.
        assertEquals("1.5 KB", ((TextView) item(grid(MovableAppFragment.class), 1).findViewById(R.id.appSize)).getText());
        assertEquals("4 KB", ((TextView) item(grid(MovableAppFragment.class), 0).findViewById(R.id.appSize)).getText());
        // An AlertDialog here would be the usage access prompt, which this state must not show.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("usage access is granted", dialog instanceof AlertDialog);
        }
    }

    @Test
    public void emptyTabShowsNotFound() throws Exception {
        // Camera lacks FLAG_EXTERNAL_STORAGE, so the SD Card tab has nothing to list.
        install("com.example.camera", "Camera", android.content.pm.PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 10, 1, true);
        start();
        View sdCard = fragment(SDCardAppFragment.class).getView();
        assertEquals(View.VISIBLE, sdCard.findViewById(R.id.layNotFound).getVisibility());
        assertEquals(View.GONE, sdCard.findViewById(R.id.recyclerView).getVisibility());
        // An empty tab shows "0", not a hidden badge.
        assertEquals("0", badge(1));
        assertEquals(Arrays.asList("App Manager", "Camera"), names(PhoneOnlyAppFragment.class));
    }

    @Test
    public void remoteSettingsShowRatingDialogAndAdMobAds() throws Exception {
        installSampleApps();
        Intent next = waitForStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Runs a whole screen lifecycle through destroy before idling, so anything it posted runs
        // after the screen is gone and must show no dialog.
        Robolectric.buildActivity(AppManagerActivity.class, next).create().start().resume().pause().stop().destroy();
        idle(0);
        assertNull("a closed screen shows no rating", ShadowDialog.getLatestDialog());
        // The second, live main screen must show the rating dialog, an AdMob banner and an AdMob
        // interstitial.
        start();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        LinearLayout ads = main.findViewById(R.id.adView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertNotNull(AppManagerActivity.mInterstitialAd);
    }

    @Test
    public void facebookIdsGiveFacebookAdsAndCounterIsTheRatingSession() throws Exception {
        File settings = apks.newFile("facebook.json");
        // Facebook ids, empty AdMob ids and counter "2"; firebase.database.file points at this
        // file for the test and is set back in finally.
        Files.write(settings.toPath(), ("{\"apphappy\": {\"fb_banner\": \"banner-1\", \"fb_interstitial\": \"inter-1\","
                + " \"admob_banner\": \"\", \"admob_interstitial\": \"\", \"counter\": \"2\"}}").getBytes());
        String shipped = System.getProperty("firebase.database.file");
        System.setProperty("firebase.database.file", settings.getPath());
        try {
            installSampleApps();
            start();
            LinearLayout ads = main.findViewById(R.id.adView);
            assertTrue(ads.getChildAt(0) instanceof com.facebook.ads.AdView);
            assertNotNull(AppManagerActivity.interstitialAd);
            // With counter 2 this session shows no rating dialog.
            assertNull("session 2 of 2: not the first", ShadowDialog.getLatestDialog());
            tap(grid(MovableAppFragment.class), 2);
            // Position 2 in the default order is Notes, so its actions dialog is titled Notes.
            assertEquals("Notes", ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());

            // A second start with settings holding no counter must leave
            // AppManagerActivity.counter at 2.
            Files.write(settings.toPath(), "{\"apphappy\": {\"fb_banner\": \"banner-1\"}}".getBytes());
            start();
            assertEquals("a missing counter keeps the last", 2, AppManagerActivity.counter);
        } finally {
            System.setProperty("firebase.database.file", shipped);
        }
    }

    @Test
    public void usageAccessPromptOpensItsSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for usage stats is what makes the prompt appear on start.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        start();
        AlertDialog prompt = null;
        // Keeps the last AlertDialog shown, taken as the prompt.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                prompt = (AlertDialog) dialog;
            }
        }
        assertEquals("App Usage Permission!", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void sortOrdersTheVisibleTabAndKeepsTheChoice() throws Exception {
        installSampleApps();
        start();
        // Indexed by sort type; with these three apps some types give the same order, such as 3
        // and 4 and also 2 and 5.
        List<List<String>> orders = Arrays.asList(
                Arrays.asList("alarm", "Budget", "Notes"), Arrays.asList("Notes", "Budget", "alarm"),
                Arrays.asList("Budget", "Notes", "alarm"), Arrays.asList("alarm", "Notes", "Budget"),
                Arrays.asList("alarm", "Notes", "Budget"), Arrays.asList("Budget", "Notes", "alarm"));
        String[] labels = main.getResources().getStringArray(R.array.app_sort_data);
        // The types are chosen in a mixed sequence, so each check starts from a different previous
        // order.
        for (int order : new int[]{4, 1, 2, 0, 3, 5}) {
            clickMenu(R.id.action_sorting);
            clickItem(latestDialog(), labels[order]);
            idle(100);
            assertEquals(labels[order], orders.get(order), names(MovableAppFragment.class));
            // Each choice is also stored as SortType, and reopening the dialog checks the last
            // one, 5.
            assertEquals(order, PreferenceManager.getDefaultSharedPreferences(main).getInt("SortType", -1));
        }
        clickMenu(R.id.action_sorting);
        assertEquals(5, latestDialog().getListView().getCheckedItemPosition());

        // After recreation the dialog must still sort the grid of the new instance.
        main = controller.recreate().get();
        idle(0);
        clickMenu(R.id.action_sorting);
        clickItem(latestDialog(), labels[0]);
        assertEquals("after recreation", orders.get(0), names(MovableAppFragment.class));
    }

    @Test
    public void tapOpensTheAppsActions() throws Exception {
        installSampleApps();
        install("com.example.widget", "Widget", android.content.pm.PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL,
                android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE, 10, 1, false);
        start();
        String budget = "com.example.budget";
        // Each row holds the dialog label, the expected action and the expected data or null;
        // Budget is at position 1 of Movable.
        String[][] actions = {
                {"Open App", Intent.ACTION_MAIN, null},
                {"Info App", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + budget},
                {"View on Play Store", Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=" + budget},
                {"Uninstall App", Intent.ACTION_UNINSTALL_PACKAGE, "package:" + budget},
                {"Recommended to Friends", Intent.ACTION_CHOOSER, null}};
        for (String[] action : actions) {
            tap(grid(MovableAppFragment.class), 1);
            // A tap stores the tapped position as AppIconPosition.
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("AppIconPosition", -1));
            AlertDialog dialog = latestDialog();
            assertEquals("Budget", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
            // A Movable app has 6 actions; the Phone app below has 5.
            assertEquals(6, dialog.getListView().getCount());
            clickItem(dialog, action[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(action[0], action[1], started.getAction());
            assertEquals(action[0], action[2], started.getDataString());
            // Open App must target the tapped app's own package.
            if (action[1].equals(Intent.ACTION_MAIN)) {
                assertEquals(budget, started.getComponent().getPackageName());
            }
            if (action[1].equals(Intent.ACTION_CHOOSER)) {
                // The share chooser wraps the text intent in EXTRA_INTENT; the text names the app
                // and its store link.
                String text = ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(text, text.contains("app Budget") && text.contains("details?id=" + budget));
            }
        }
        tap(grid(PhoneOnlyAppFragment.class), 1);
        assertEquals("Camera", ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertEquals(5, latestDialog().getListView().getCount());
        // Takes Camera's launcher filter away after it was listed, so Open App must start nothing.
        packages().clearIntentFilterForActivity(new android.content.ComponentName("com.example.camera", "com.example.camera.Main"));
        clickItem(latestDialog(), "Open App");
        assertNull("an app that lost its launcher opens nothing", shadowOf(main).getNextStartedActivity());
        // SD Card position 2 holds Widget, installed above without a launcher.
        tap(grid(SDCardAppFragment.class), 2);
        clickItem(latestDialog(), "Open App");
        assertNull("an app without launcher opens nothing", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void infoFallsBackToTheAppListWithoutDetailsScreen() throws Exception {
        installSampleApps();
        start();
        // checkActivities(true) makes startActivity throw for an intent nothing resolves; only the
        // app list screen is registered, so Info must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo appList = new ResolveInfo();
        appList.activityInfo = new android.content.pm.ActivityInfo();
        appList.activityInfo.packageName = "com.android.settings";
        appList.activityInfo.name = "ManageApplications";
        packages().addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), appList);
        tap(grid(MovableAppFragment.class), 0);
        clickItem(latestDialog(), "Info App");
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        installSampleApps();
        start();
        androidx.recyclerview.widget.RecyclerView grid = grid(MovableAppFragment.class);
        // After two long presses position 0 ends selected, with Move Selected enabled and Move All
        // disabled.
        longPress(grid, 0);
        longPress(grid, 0);
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.selectedItems).getVisibility());
        assertMenu(false, true);
        tap(grid, 2);
        // While a selection exists a tap toggles a position; the list keeps selection order.
        assertEquals(Arrays.asList(0, 2), AppManagerActivity.selectedpostions);
        tap(grid, 0);
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.selectedItems).getVisibility());
        assertMenu(false, true);
        tap(grid, 2);
        assertTrue(AppManagerActivity.selectedpostions.isEmpty());
        assertMenu(true, false);
        // The last tap emptied the selection, and a toggling tap opens no actions dialog.
        assertFalse("a toggle opens no actions", ShadowDialog.getLatestDialog() instanceof AlertDialog);

        longPress(grid(SDCardAppFragment.class), 1);
        longPress(grid(SDCardAppFragment.class), 1);
        assertEquals(Arrays.asList(1), AppManagerActivity.selectedpostions);
        // A selection made on SD Card is cleared by switching to the Phone tab.
        showTab(2);
        assertTrue(AppManagerActivity.selectedpostions.isEmpty());
        assertMenu(true, false);
    }

    /**
     * Reads the enabled state of both move items from the menu held by AppManagerActivity.
     */
    private static void assertMenu(boolean moveAll, boolean moveSelected) {
        assertEquals(moveAll, AppManagerActivity.menu.findItem(R.id.action_move_all).isEnabled());
        assertEquals(moveSelected, AppManagerActivity.menu.findItem(R.id.action_move_selected).isEnabled());
    }

    @Test
    public void backClosesTheMainScreen() throws Exception {
        start();
        // Back on the main screen must finish it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
