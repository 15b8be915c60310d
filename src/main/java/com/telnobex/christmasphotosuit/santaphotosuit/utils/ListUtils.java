package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import com.telnobex.christmasphotosuit.santaphotosuit.R;

import java.util.Arrays;
import java.util.List;

/**
 * The drawables the chooser lists. The frame and fill lists line up: a frame's fill stands at the
 * same position.
 */
public class ListUtils {

    /**
     * bg_gallery stays first: it opens the gallery picker instead of being a background.
     */
    public static List<Integer> createBglist() {
        return Arrays.asList(R.drawable.bg_gallery, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3);
    }

    public static List<Integer> createFrameList() {
        return Arrays.asList(R.drawable.frame1, R.drawable.frame2);
    }

    public static List<Integer> createFillList() {
        return Arrays.asList(R.drawable.fill1, R.drawable.fill2);
    }
}
