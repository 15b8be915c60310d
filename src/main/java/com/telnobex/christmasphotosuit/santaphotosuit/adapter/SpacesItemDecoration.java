/*
 * Spaces items evenly by combining half-space item margins with matching list padding.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int halfSpace;

    public SpacesItemDecoration(int space) {
        this.halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Padding is set only while the left padding differs. With space 16, each side gets 8, so
        // neighbours sit 8 + 8 = 16 apart and edge items 16 from the list's edge.
        if (recyclerView.getPaddingLeft() != this.halfSpace) {
            recyclerView.setPadding(this.halfSpace, this.halfSpace, this.halfSpace, this.halfSpace);
            recyclerView.setClipToPadding(false);
        }
        rect.top = this.halfSpace;
        rect.bottom = this.halfSpace;
        rect.left = this.halfSpace;
        rect.right = this.halfSpace;
    }
}
