/*
 * Caches images by file name in a shared static table, so each name is loaded only once.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public static Hashtable cache = new Hashtable(4);

    public static Image getImage(String filename) {
        Image img = null;

        try {
            img = (Image) cache.get(filename);

            if (img == null) {
                // On IOException nothing is cached and null is returned, so a later call tries the
                // load again.
                img = Image.createImage(filename);
                cache.put(filename, img);
            }
        } catch (IOException e) {
            // Ignored
        }

        return img;
    }
}
