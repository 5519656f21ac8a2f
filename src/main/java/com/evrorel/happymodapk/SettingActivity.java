/*
 * Lists the entries of R.array.app_sort_data with single choice, checks the one whose index is
 * stored as SortType in the default preferences, and stores the index of each tapped entry under
 * that key at once. The ListView is built in code and is the whole content view, so no layout file
 * is involved.
 */
package com.evrorel.happymodapk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen: the sort order of the tabs, stored as the int SortType, as the Sort dialog stores it.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.app_sort_data)));
        // Before any choice is stored, the default 0 checks the first entry.
        listView.setItemChecked(preferences.getInt("SortType", 0), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the choice is saved before the listener
                // returns; the stored value is the entry's index in app_sort_data, the same index
                // the list is checked by on the next open.
                preferences.edit().putInt("SortType", position).commit();
            }
        });
        setContentView(listView);
    }
}
