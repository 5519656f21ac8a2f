package com.evrorel.happymodapk.adapter;

import android.content.Context;

import com.evrorel.happymodapk.model.AppManagerDataNew;

import java.util.ArrayList;

/**
 * Phone apps can't be moved, so none is shown as selected.
 */
public class PhoneOnlyAppAdapter extends MovableAppAdapter {
    public PhoneOnlyAppAdapter(Context context, ArrayList<AppManagerDataNew> appListData) {
        super(context, appListData, false);
    }
}
