package com.dalvonix.emapp.ui.components;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * The image loader the app hands to GalleryFinal. The picker in use draws its own thumbnails and
 * asks the loader for nothing.
 */
public class PicassoImageLoader implements ImageLoader {
}
