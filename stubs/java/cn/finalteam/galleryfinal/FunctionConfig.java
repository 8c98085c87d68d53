// Stand-in for the GalleryFinal library (not served by any registry): what the picker may do; GalleryFinal here
// reads the multi-select limit, the rest is kept as the app sets it.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int mutiSelectMaxSize;
    final boolean enableEdit, enableCamera, enablePreview;

    private FunctionConfig(Builder b) {
        mutiSelectMaxSize = b.mutiSelectMaxSize;
        enableEdit = b.enableEdit;
        enableCamera = b.enableCamera;
        enablePreview = b.enablePreview;
    }

    public static class Builder {
        private int mutiSelectMaxSize = 1;
        private boolean enableEdit, enableCamera, enablePreview;

        public Builder setMutiSelectMaxSize(int size) { mutiSelectMaxSize = size; return this; }
        public Builder setEnableEdit(boolean enable) { enableEdit = enable; return this; }
        public Builder setEnableCamera(boolean enable) { enableCamera = enable; return this; }
        public Builder setEnablePreview(boolean enable) { enablePreview = enable; return this; }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
