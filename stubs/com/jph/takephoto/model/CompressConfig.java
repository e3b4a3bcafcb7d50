// Stand-in for TakePhoto's CompressConfig: the largest file size (bytes) and side (pixels) of the
// compressed picture.
package com.jph.takephoto.model;

public class CompressConfig {
    int maxSize = 100 * 1024;
    int maxPixel = 800;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
