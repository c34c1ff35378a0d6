/*
 * One asset entry: its name and path, two ways to open its contents, and its byte length.
 */
package com.jalmetix.core;

import android.content.res.AssetFileDescriptor;

import java.io.InputStream;

public interface AssetFile {
    public String name();
    public String path();

    public InputStream getInputStream();
    public AssetFileDescriptor getFileDescriptor();

    public long length();
}
