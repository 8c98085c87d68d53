package com.dalvonix.emapp.utils;

/**
 * Callback types of an image compression: the listener hears the start and gets the result.
 */
public class ImageCompresser {

    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult result);
    }

    /**
     * status 1 means the compression failed; outPath is the compressed file.
     */
    public static class CompressResult {
        private int status;
        private String outPath;

        public CompressResult(int status, String outPath) {
            this.status = status;
            this.outPath = outPath;
        }

        public int getStatus() {
            return status;
        }

        public String getOutPath() {
            return outPath;
        }
    }
}
