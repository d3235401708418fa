/*
 * Holds the three views of one app row and fills them from an App. The image is loaded by URL
 * through the shared ImageLoader instance.
 */
package com.zentelix.videoswassap.moreapss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentelix.videoswassap.R;

/**
 * Shows one app: name, description and image. The image comes through Universal Image Loader,
 * which MoreApps initialises.
 */
public class MoreAppsViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private TextView description;
    private ImageView image;

    /**
     * The views are looked up once per holder, so bindApp can run again on the same views as rows
     * are recycled.
     */
    public MoreAppsViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.textView_name);
        description = view.findViewById(R.id.textView_description);
        image = view.findViewById(R.id.imageView_app);
    }

    public void bindApp(App app) {
        name.setText(app.getName());
        description.setText(app.getDescription());
        ImageLoader.getInstance().displayImage(app.getImgUrl(), image);
    }
}
