/*
 * Adapter that shows icons from a list of URI strings, loading each through Picasso scaled to fit
 * inside its view. Each row's container is tagged with its URI string rather than a position, so
 * the click listener set through setOnClickListener reads the tapped icon's URI straight from the
 * view's tag. The setters return the adapter for chaining.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolders> {
    private List<String> itemList = new ArrayList<>();
    private boolean landScape = false;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    class IconHolders extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public RelativeLayout rlSquare;
        public IconHolders(View view) {
            super(view);
            this.ivIcon = view.findViewById(R.id.ivIcon);
            this.rlSquare = view.findViewById(R.id.rlIcon);
        }
    }

    /**
     * The given list replaces the empty default and is held by reference, so later changes to it
     * appear after a refresh.
     */
    public IconAdapter(Context context, List<String> list) {
        this.itemList = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(IconHolders iconHolders, int i) {
        // Each string is parsed with Uri.parse; centerInside keeps the whole icon visible within
        // the fitted view.
        Picasso.get().load(Uri.parse(this.itemList.get(i))).fit().centerInside().into(iconHolders.ivIcon);
        iconHolders.rlSquare.setTag(itemList.get(i));
        if (mOnClickListener != null) {
            iconHolders.rlSquare.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public IconHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_icon, null);
        return new IconHolders(layoutView);
    }

    public IconAdapter setLandScape(boolean isLandScape) {
        landScape = isLandScape;
        return this;
    }

    public IconAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
