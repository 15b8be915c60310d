/*
 * Shows the files of the SAVED folder in a two-column grid, and opens a tapped one in another
 * app's image viewer through a FileProvider content Uri. The delete button and the back key both
 * go through the adapter's delete mode. The first press of the button enters that mode and the
 * next one deletes the checked items, while back in delete mode calls clearList instead of
 * leaving.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.christmasphotosuit.santaphotosuit.adapter.GalleryRvAdapter;
import com.telnobex.christmasphotosuit.santaphotosuit.adapter.SpacesItemDecoration;
import com.telnobex.christmasphotosuit.santaphotosuit.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The saved pictures, newest first. The delete button turns delete mode on, and pressed again
 * deletes the checked pictures.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Kept as a field so that onBackPressed can ask it for the delete mode.
     */
    GalleryRvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The list is read once, newest first, and each tap indexes it by the position stored in
        // the view's tag.
        final List<File> files = FileUtils.getInstance(this).getFiles(DirType.SAVED);
        adapter = new GalleryRvAdapter(this, files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = files.get((Integer) view.getTag());
                // The authority is the package name plus ".fileprovider". It must match a
                // FileProvider declared for the app, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(GalleryActivity.this, getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                // Without this grant the viewer app could not read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        recyclerView.setAdapter(adapter);
        View deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.isDeleteMode()) {
                    adapter.deleteSelected();
                } else {
                    adapter.setDeleteMode(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In delete mode, back keeps this screen open and hands over to clearList instead of
        // closing.
        if (adapter.isDeleteMode()) {
            adapter.clearList();
        } else {
            super.onBackPressed();
        }
    }
}
