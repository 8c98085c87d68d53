// Stand-in for the GalleryFinal library (not served by any registry): the app's pause-on-scroll setting, kept in the
// core config; the system picker used here has no list of its own to pause.
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {
    protected final boolean pauseOnScroll;
    protected final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }
}
