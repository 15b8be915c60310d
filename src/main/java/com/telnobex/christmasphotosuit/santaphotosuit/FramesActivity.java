/*
 * Shows drawable ids from ListUtils in a two-column grid and acts on a tap by its position. In
 * background mode the tapped id goes back to the caller as the result and the screen closes.
 * Otherwise MainActivity starts with the frame id and the fill id at the same position, and this
 * screen stays under it.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.adapter.FramesAdapter;
import com.telnobex.christmasphotosuit.santaphotosuit.adapter.SpacesItemDecoration;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.ListUtils;

import java.util.List;

/**
 * Lists the frames, or with "extra_mode" GALLERY_BG the backgrounds, and passes on the tapped one.
 */
public class FramesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // An intent without "extra_mode" counts as frame mode, since the default read here is
        // GALLERY_FRAME.
        final boolean background = getIntent().getIntExtra("extra_mode", MainActivity.GALLERY_FRAME) == MainActivity.GALLERY_BG;
        final List<Integer> itemList = background ? ListUtils.createBglist() : ListUtils.createFrameList();
        final List<Integer> fillList = ListUtils.createFillList();
        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        recyclerView.setAdapter(new FramesAdapter(this, itemList).setType(background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tapped view's tag and indexes the same list the
                // adapter was given.
                int position = (Integer) view.getTag();
                if (background) {
                    setResult(RESULT_OK, new Intent().putExtra(MainActivity.EXTRA_IMAGE_ID, itemList.get(position)));
                    finish();
                } else {
                    Intent intent = new Intent(FramesActivity.this, MainActivity.class);
                    intent.putExtra(MainActivity.EXTRA_IMAGE_ID, itemList.get(position));
                    // The fill is taken at the frame's position, so the frame and fill lists must
                    // keep the same length; a frame past the end of the fill list throws
                    // IndexOutOfBoundsException.
                    intent.putExtra(MainActivity.EXTRA_IMAGE_FILL_ID, fillList.get(position));
                    startActivity(intent);
                }
            }
        }));
    }
}
