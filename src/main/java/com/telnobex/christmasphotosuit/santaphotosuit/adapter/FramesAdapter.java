/*
 * RecyclerView adapter that shows a list of drawable resource ids as frame thumbnails through
 * Picasso. Each bound image is tagged with its adapter position, so the shared click listener
 * installed by setOnClickListener can tell which frame was tapped. setType picks the crop anchor:
 * centered for backgrounds and top-aligned otherwise. The fluent setters return the adapter and
 * trigger no refresh, so rows already bound keep their old settings.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FramesHolders> {
    private List<Integer> itemList;
    private Context context;
    private boolean delete;
    private boolean background;
    private View.OnClickListener mOnClickListener;

    public FramesAdapter(Context context, List<Integer> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(FramesHolders framesHolders, int i) {
        // fit() sizes the image to the view's measured bounds, and centerCrop with a gravity keeps
        // that edge visible, so by default a frame shows its top region.
        Picasso.get().load(this.itemList.get(i)).centerCrop(background ? Gravity.CENTER : Gravity.TOP).fit().into(framesHolders.ivFrame);
        framesHolders.ivFrame.setTag(i);
        if (mOnClickListener != null) {
            framesHolders.ivFrame.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public FramesHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame, null);
        return new FramesHolders(layoutView);
    }

    public FramesAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public FramesAdapter setType(boolean isBackground) {
        background = isBackground;
        return this;
    }

    public class FramesHolders extends RecyclerView.ViewHolder {
        public ImageView ivFrame;

        public FramesHolders(View view) {
            super(view);
            this.ivFrame = view.findViewById(R.id.iv_frame);

        }
    }
}
