package com.telnobex.christmasphotosuit.santaphotosuit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.adapter.IconAdapter;
import com.telnobex.christmasphotosuit.santaphotosuit.adapter.SpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stickers shipped in assets/stickers and returns the tapped one as "image_path".
 */
public class IconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        List<String> stickers = new ArrayList<>();
        try {
            // AssetManager.list gives bare file names, so each one gets the asset URL prefix; an
            // empty folder gives an empty grid.
            for (String name : getAssets().list("stickers")) {
                stickers.add("file:///android_asset/stickers/" + name);
            }
        } catch (IOException e) {
            // If listing fails, the error is only printed and the grid shows whatever was added
            // before the failure.
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        recyclerView.setAdapter(new IconAdapter(this, stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must hold the sticker's URL string, which the caller receives under the
                // key "image_path".
                setResult(RESULT_OK, new Intent().putExtra("image_path", (String) view.getTag()));
                finish();
            }
        }));
    }
}
