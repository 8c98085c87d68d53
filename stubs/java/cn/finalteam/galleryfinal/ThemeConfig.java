// Stand-in for the GalleryFinal library (not served by any registry): the picker theme the app names; the system
// picker keeps its own look.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig GREEN = new ThemeConfig();

    private ThemeConfig() {
    }
}
