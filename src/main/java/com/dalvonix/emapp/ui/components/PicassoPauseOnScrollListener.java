package com.dalvonix.emapp.ui.components;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * GalleryFinal's pause-on-scroll setting (pause while scrolling, pause while flinging).
 */
public class PicassoPauseOnScrollListener extends PauseOnScrollListener {

    public PicassoPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
