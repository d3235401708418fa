/*
 * RecyclerView adapter that inflates view_more_apps for each row and lets
 * MoreAppsViewHolder.bindApp fill it from the App at that position. The list passed to the
 * constructor replaces the empty default and is used as given, so its size sets the number of
 * rows.
 */
package com.zentelix.videoswassap.moreapss;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentelix.videoswassap.R;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsViewHolder> {

    private ArrayList<App> apps = new ArrayList<>();

    public MoreAppsAdapter(ArrayList<App> apps) {
        this.apps = apps;
    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_more_apps, parent, false);

        return new MoreAppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppsViewHolder holder, int position) {
        holder.bindApp(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }
}
