/*
 * Binds each AppManagerDataNew of the list it holds to an item inflated from app_manager_item.
 * Each position's mark is read from AppManagerActivity.selectedpostions when the item is bound, so
 * after that list changes the views show it only once they are bound again. The selectable flag,
 * fixed at construction, turns the marks off for every position.
 */
package com.evrorel.happymodapk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorel.happymodapk.AppManagerActivity;
import com.evrorel.happymodapk.R;
import com.evrorel.happymodapk.model.AppManagerDataNew;

import java.util.ArrayList;

/**
 * The grid of a tab: icon, name and size of each app, with the selection mark over the apps whose positions
 * are in AppManagerActivity.selectedpostions. SDCardAppAdapter and PhoneOnlyAppAdapter are this adapter too.
 */
public class MovableAppAdapter extends RecyclerView.Adapter<MovableAppAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<AppManagerDataNew> appListData;
    /**
     * false hides every mark, whatever selectedpostions holds.
     */
    private final boolean selectable;

    /**
     * The public constructor always allows marks.
     */
    public MovableAppAdapter(Context context, ArrayList<AppManagerDataNew> appListData) {
        this(context, appListData, true);
    }

    MovableAppAdapter(Context context, ArrayList<AppManagerDataNew> appListData, boolean selectable) {
        this.context = context;
        this.appListData = appListData;
        this.selectable = selectable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is
        // passed so the item root's layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_manager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppManagerDataNew app = appListData.get(position);
        holder.appIcon.setImageDrawable(app.appIcon);
        holder.appName.setText(app.apkName);
        holder.appSize.setText(app.appSize);
        // The mark is keyed by position, not package, so it belongs to whichever app sits at that
        // position in this list.
        boolean selected = selectable && AppManagerActivity.selectedpostions.contains(position);
        holder.selectedItems.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return appListData.size();
    }

    /**
     * Looks the four views up once per inflated item, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView appSize;
        View selectedItems;

        ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.appName);
            appSize = itemView.findViewById(R.id.appSize);
            selectedItems = itemView.findViewById(R.id.selectedItems);
        }
    }
}
