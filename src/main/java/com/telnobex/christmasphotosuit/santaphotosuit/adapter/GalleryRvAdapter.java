/*
 * Adapter for saved image files with a selection-based delete mode. Rows show each file through
 * Picasso and, in delete mode, a checkbox whose clicks toggle that file in deleteList; addFile
 * adds to the same list. deleteSelected removes the selected files from disk and from the shown
 * list, while clearList only drops the selection. Both leave delete mode and refresh all rows.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryRvAdapter extends RecyclerView.Adapter<GalleryRvHolders> {
    private List<File> itemList;
    private List<File> deleteList = new ArrayList<>();
    private Context context;
    private boolean delete;
    private View.OnClickListener mOnClickListener;

    public GalleryRvAdapter(Context context, List<File> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    public void addFile(File file) {
        deleteList.add(file);
    }

    public void clearList() {
        deleteList.clear();
        setDeleteMode(false);
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Each selected file is removed from itemList by equality, so later positions shift; the
        // full refresh below rebinds every row with its new position.
        for (File file : deleteList) {
            file.delete();
            itemList.remove(file);
        }
        deleteList.clear();
        setDeleteMode(false);
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so callers see later toggles and their changes reach the adapter.
     */
    public List<File> getDeleteList() {
        return deleteList;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public boolean isDeleteMode() {
        return delete;
    }

    @Override
    public void onBindViewHolder(GalleryRvHolders galleryRvHolders, final int i) {
        Picasso.get().load(Uri.fromFile(itemList.get(i))).centerCrop(Gravity.CENTER).fit().into(galleryRvHolders.ivGallery);
        galleryRvHolders.ivGallery.setTag(i);
        galleryRvHolders.acCheckBoxDelete.setVisibility(delete ? View.VISIBLE : View.GONE);
        // The check state is recomputed from deleteList on every bind, so recycled checkboxes
        // don't show another file's selection.
        galleryRvHolders.acCheckBoxDelete.setChecked(deleteList.contains(itemList.get(i)));
        // The checkbox toggle is installed only when a click listener has been set.
        if (mOnClickListener != null) {
            galleryRvHolders.ivGallery.setOnClickListener(mOnClickListener);
            galleryRvHolders.acCheckBoxDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    File file = itemList.get(i);
                    if (deleteList.contains(file)) {
                        deleteList.remove(file);
                    } else {
                        deleteList.add(file);
                    }
                }
            });
        }
    }

    @Override
    public GalleryRvHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, null);
        return new GalleryRvHolders(layoutView);
    }

    /**
     * Refreshes every row so checkbox visibility follows the new mode.
     */
    public void setDeleteMode(boolean isDelete) {
        delete = isDelete;
        notifyDataSetChanged();
    }

    public GalleryRvAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
