/*
 * Maps a file path to a path with the same file name inside a named subdirectory next to that
 * file, and creates the subdirectory if needed.
 */
package com.taldatec.wallpaper.bitmap;

import java.io.File;

/**
 * Resolve cache path.
 * <p>
 */

public class CacheFileResolver {
    public String cacheDirName = "cache-path";

    public CacheFileResolver(String dirName) {
        this.cacheDirName = dirName;
    }

    public String resolveCachePath(String originalFilePath) {
        File file = new File(originalFilePath);
        // For example, "/a/b/img.png" with the directory name "cache" gives "/a/b/cache" here, and
        // the method returns "/a/b/cache/img.png".
        String cacheDirPath = file.getParent() + File.separatorChar + cacheDirName;
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            cacheDir.mkdirs();
        }

        return new StringBuilder(cacheDirPath).append(File.separatorChar).append(file.getName()).toString();
    }

}
