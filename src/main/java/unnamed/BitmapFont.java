package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from one image: a strip of equal cells, one for each character of its list.
 */
public final class BitmapFont {
    public int lineHeight;
    private final Image image;
    private final String characters;
    private final int cellWidth;

    public BitmapFont(Image image, String characters) {
        this.image = image;
        this.characters = characters;
        this.cellWidth = image.getWidth() / characters.length();
        this.lineHeight = image.getHeight();
    }

    public final int stringWidth(String s) {
        return s.length() * cellWidth;
    }

    /**
     * The cell of each character, -1 for one the font lacks (drawn as a gap).
     */
    public final int[] lineGlyphs(String line) {
        int[] glyphs = new int[line.length()];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = characters.indexOf(line.charAt(i));
        }
        return glyphs;
    }

    public final void paint(Graphics g, int[] glyphs, int x, int y) {
        for (int i = 0; i < glyphs.length; i++, x += cellWidth) {
            if (glyphs[i] != -1) {
                g.drawRegion(image, glyphs[i] * cellWidth, 0, cellWidth, lineHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
