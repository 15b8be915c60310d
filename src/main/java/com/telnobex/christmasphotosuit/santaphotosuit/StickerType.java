/*
 * Holds eight string constants naming categories such as effects, frames and texts. They are plain
 * strings, so comparing them needs equals rather than identity.
 */
package com.telnobex.christmasphotosuit.santaphotosuit;

public class StickerType {
    public static final String EFFECTS = "effects";
    public static final String HEARTS = "hearts";
    public static final String PATTERN = "pattern";
    public static final String STICKERS = "stickers";
    public static final String FRAMES = "frames";
    public static final String TEXTS = "texts";
    public static final String FEMALE = "female";
    public static final String MALE = "male";
}
