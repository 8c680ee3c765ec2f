package unnamed;

import java.util.Hashtable;

/**
 * The bitmap fonts of the _FNT section, each built on first use.
 */
public final class FontCache {
    private static FontCache instance;

    /**
     * Each item is {name, image resource, characters}.
     */
    public String[][] items = new String[0][];

    private final Hashtable fonts = new Hashtable(2);

    public static FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }

    /**
     * Null when no font of the _FNT section has that name.
     */
    public final BitmapFont getFont(String family) {
        BitmapFont font = (BitmapFont) fonts.get(family);
        for (int i = 0; font == null && i < items.length; i++) {
            if (items[i][0].equals(family)) {
                font = new BitmapFont(ImageCache.getImage(items[i][1]), items[i][2]);
                fonts.put(family, font);
            }
        }
        return font;
    }
}
