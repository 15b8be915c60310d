/*
 * View holder for a gallery row that looks up the thumbnail image and the delete checkbox once per
 * inflated view, so binding can reuse them without repeated lookups.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.R;

public class GalleryRvHolders extends RecyclerView.ViewHolder {
    public ImageView ivGallery;
    public AppCompatCheckBox acCheckBoxDelete;

    public GalleryRvHolders(View view) {
        super(view);
        this.ivGallery = view.findViewById(R.id.ivGallery);
        this.acCheckBoxDelete = view.findViewById(R.id.acCheckBoxDelete);

    }
}
