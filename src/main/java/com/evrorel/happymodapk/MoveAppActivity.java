package com.evrorel.happymodapk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evrorel.happymodapk.fragment.MovableAppFragment;
import com.evrorel.happymodapk.fragment.SDCardAppFragment;
import com.evrorel.happymodapk.model.AppManagerDataNew;

import java.util.ArrayList;

/**
 * Moves apps the one way Android lets an app do it: it opens each app's details screen, where the user changes
 * its storage, one at a time in list order, the next when the user comes back, and finishes after the last.
 * MoveType (Single: the app at AppIconPosition, Selected: the apps at AppManagerActivity.selectedpostions,
 * Multi: all) and AppFrom (Moveable or SDcard) in the default preferences say which apps.
 */
public class MoveAppActivity extends AppCompatActivity {
    private final ArrayList<String> appPackages = new ArrayList<>();
    private int next = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<AppManagerDataNew> appListData = preferences.getString("AppFrom", "").equals("SDcard")
                ? SDCardAppFragment.appListData : MovableAppFragment.appListData;
        String moveType = preferences.getString("MoveType", "");
        if (moveType.equals("Single")) {
            appPackages.add(appListData.get(preferences.getInt("AppIconPosition", 0)).appPackageName);
        } else if (moveType.equals("Selected")) {
            for (int position : AppManagerActivity.selectedpostions) {
                appPackages.add(appListData.get(position).appPackageName);
            }
        } else {
            for (AppManagerDataNew app : appListData) {
                appPackages.add(app.appPackageName);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (next < appPackages.size()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + appPackages.get(next++)));
            startActivity(intent);
        } else {
            finish();
        }
    }
}
