package com.telnobex.christmasphotosuit.santaphotosuit;

/**
 * The folders FileUtils keeps pictures in: camera captures, and the saved creations.
 */
public enum DirType {
    CAMERA,
    SAVED
}
