// Stand-in for the GalleryFinal library (not served by any registry): the app's image loader type; the system
// picker that GalleryFinal starts here draws its own thumbnails, so nothing is called on it.
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
