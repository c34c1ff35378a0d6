/*
 * Read-only view of one asset folder: entry count, files and subfolders.
 */
package com.jalmetix.core;

public interface AssetDirectory {
    public int getChildCount();
    public AssetFile[] getChildFiles();
    public AssetDirectory[] getChildDirectories();
}
