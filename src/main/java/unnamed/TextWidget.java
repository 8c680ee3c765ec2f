/*
 * Shows text read from element attributes, wrapped to the widget width, with an optional list
 * image beside the first lines and with vertical scrolling. applyAttribute builds the font,
 * colour, alignment and wrapped line list, but only on a full refresh while no lines exist. reset
 * drops the lines and rebuilds them. wrapLine and paintBody both narrow the lines next to the
 * image by its width plus one space. paintBody draws the visible lines, or a loading text while
 * the inherited loading flag is set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextWidget extends Widget {

    private Font font;

    /**
     * Wrapped lines; null until the first full applyAttribute and again after dispose.
     */
    private Vector lines;

    private int lineColor;

    private int alignment;

    private Image listImage;

    private int spaceWidth = 0;

    /**
     * Extra downward shift for fonts whose baseline sits high in the line.
     */
    private int baselineOffset;

    public TextWidget(final ExecActor execActor) {
        super(execActor);
    }

    /**
     * Expects the lines to exist; dispose before the first full applyAttribute throws
     * NullPointerException.
     */
    public void dispose() {
        super.dispose();
        this.lines.removeAllElements();
        this.lines = null;
        this.font = null;
        this.listImage = null;
    }

    /**
     * These are Graphics anchor bits. paintBody reads LEFT | HCENTER and RIGHT | HCENTER as left
     * and right with vertical centring. An unknown value means left.
     */
    private static int parseAlignment(final String s) {
        final String lowerCase;
        if ((lowerCase = s.toLowerCase()).equals("right")) {
            return Graphics.RIGHT;
        }
        if (lowerCase.equals("left")) {
            return Graphics.LEFT;
        }
        if (lowerCase.equals("center")) {
            return Graphics.HCENTER;
        }
        if (lowerCase.equals("left-center")) {
            return Graphics.LEFT | Graphics.HCENTER;
        }
        if (lowerCase.equals("right-center")) {
            return Graphics.RIGHT | Graphics.HCENTER;
        }
        if (lowerCase.equals("top-center")) {
            return Graphics.TOP | Graphics.HCENTER;
        }
        return Graphics.LEFT;
    }

    /**
     * FACE_SYSTEM, FACE_PROPORTIONAL and, by default, FACE_MONOSPACE. The match is
     * case-sensitive.
     */
    public static int parseFontFace(final String s) {
        if (s.equals("FACE_SYSTEM")) {
            return Font.FACE_SYSTEM;
        }
        if (s.equals("FACE_PROPORTIONAL")) {
            return Font.FACE_PROPORTIONAL;
        }
        return Font.FACE_MONOSPACE;
    }

    /**
     * SIZE_MEDIUM, SIZE_LARGE and, by default, SIZE_SMALL.
     */
    public static int parseFontSize(final String s) {
        if (s.equals("MEDIUM")) {
            return Font.SIZE_MEDIUM;
        }
        if (s.equals("LARGE")) {
            return Font.SIZE_LARGE;
        }
        return Font.SIZE_SMALL;
    }

    /**
     * STYLE_BOLD and STYLE_ITALIC, both for "bold italic", else STYLE_PLAIN.
     */
    public static int parseFontStyle(final String s) {
        final String lowerCase;
        if ((lowerCase = s.toLowerCase()).equals("bold")) {
            return Font.STYLE_BOLD;
        }
        if (lowerCase.equals("italic")) {
            return Font.STYLE_ITALIC;
        }
        if (lowerCase.equals("bold italic")) {
            return Font.STYLE_BOLD | Font.STYLE_ITALIC;
        }
        return Font.STYLE_PLAIN;
    }

    public final void reset() {
        if (this.lines != null) {
            this.lines.removeAllElements();
            this.lines = null;
            // With lines set to null, the full refresh rebuilds the text layout instead of
            // skipping it.
            this.applyAttribute(null);
            this.invalidateBounds();
        }
        // The loading flag is cleared even when nothing was rebuilt.
        this.loading = false;
    }

    public final void applyAttribute(final String s) {
        super.applyAttribute(s);
        // A named attribute refreshes only the scroll settings in Widget. Text layout is redone
        // only for null while lines is null, which is why reset clears lines first.
        if (s == null && this.lines == null) {
            String text = this.resolveText();
            final String iconFilename;
            // An empty ListImage keeps any image loaded earlier.
            if ((iconFilename = this.element.getAttribute("ListImage").trim()) != null && !iconFilename.equals("")) {
                this.listImage = this.loadImage(iconFilename);
            }
            this.font = Font.getFont(parseFontFace(this.element.getAttribute("FontFamily")), parseFontStyle(this.element.getAttribute("FontStyle")), parseFontSize(this.element.getAttribute("FontSize")));
            this.baselineOffset = 0;
            // A baseline below 70% of the height counts as high. With height 20 and baseline 12
            // the ratio is 6, so the offset is 16 - 12 = 4, which puts the baseline at 80% of the
            // height.
            if (this.font.getBaselinePosition() * 10 / this.font.getHeight() < 7) {
                this.baselineOffset = this.font.getHeight() * 8 / 10 - this.font.getBaselinePosition();
            }
            this.lineHeight = this.font.getHeight();
            this.spaceWidth = this.font.charWidth(' ');
            final Vector textLines = new Vector(3);
            int index;
            // Each "\n" starts a new paragraph: "a\n\nb" gives "a", "" and "b", and a trailing
            // newline gives an empty last paragraph.
            while ((index = text.indexOf("\n")) != -1) {
                textLines.addElement(text.substring(0, index));
                text = text.substring(index + 1);
            }
            textLines.addElement(text);
            // The third script value is the screen-scaled width of the widget.
            final int width = this.host.getScript().values[2];
            final int count = textLines.size();
            this.lines = new Vector(3);
            int imageLineWidth = 0;
            int imageHeight = 0;
            int imageLines = 0;
            if (this.listImage != null) {
                imageLineWidth = this.listImage.getWidth() + this.spaceWidth;
                imageHeight = this.listImage.getHeight();
            }
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; ++i) {
                // Once the text is below the image, or the image is wider than the widget, the
                // lines use the full width.
                if (imageLines > imageHeight || width - imageLineWidth < 0) {
                    imageLineWidth = 0;
                }
                // The returned y below this paragraph becomes the starting y for the next one.
                imageLines = this.wrapLine(sb, this.lines, (String) textLines.elementAt(i), width, imageLineWidth, imageHeight, imageLines);
                sb.delete(0, sb.length());
            }
            this.lineColor = this.element.getIntAttribute("LinePaint");
            this.alignment = parseAlignment(this.element.getAttribute("Alignment"));
            textLines.removeAllElements();
        }
    }

    /**
     * Greedy word wrap that appends to newLines and returns the y below the last line. A word
     * wider than the line still gets a line of its own. Every call adds at least one entry, even
     * for empty input.
     */
    private int wrapLine(final StringBuffer sb, final Vector newLines, String line, final int width, int imageLineWidth, final int imageHeight, int imageLines) {
        final Vector words = new Vector();
        int index;
        // Leading spaces stay with the first word, and an extra space between words stays at the
        // front of the next word.
        while ((index = indexOfSpace(line)) != -1) {
            words.addElement(line.substring(0, index));
            line = line.substring(index + 1, line.length());
        }
        words.addElement(line);
        for (short count = (short) words.size(), j = 0; j < count; ++j) {
            // Checked for every word, because a break inside this paragraph can move the text
            // below the image.
            if (imageLines > imageHeight || width - imageLineWidth < 0) {
                imageLineWidth = 0;
            }
            final String word = (String) words.elementAt(j);
            if (sb.length() == 0) {
                sb.append(word);
            } else if (this.font.stringWidth(word) + this.spaceWidth + this.font.stringWidth(sb.toString()) < width - imageLineWidth) {
                sb.append(" ").append(word);
            } else {
                newLines.addElement(sb.toString());
                sb.delete(0, sb.length());
                // imageLines grows by one line height per finished line, so it tracks the y of the
                // text.
                imageLines += this.lineHeight;
                sb.append(word);
            }
        }
        // The last line is always added, so empty input still adds "".
        newLines.addElement(sb.toString());
        return imageLines + this.lineHeight;
    }

    /**
     * The array holds x, y, width and height. A zero height is replaced by the text height, and
     * since the array comes from the caller, that caller's array changes too.
     */
    public final void paintBody(final Graphics graphics, final int[] array) {
        if (!this.loading) {
            final int size = this.lines.size();
            final int linesHeight = this.lineHeight * size;
            if (array[3] == 0) {
                array[3] = linesHeight;
            }
            int y = array[1];
            final int width = array[2];
            final int height = array[3];
            int posy = array[1];
            int yOffset = 0;
            int tempAlign = this.alignment;
            int x;
            // The cases fall through on purpose: TOP | HCENTER draws as HCENTER, the "-center"
            // values as their LEFT or RIGHT.
            switch (this.alignment) {
                case Graphics.TOP | Graphics.HCENTER: {
                    tempAlign = Graphics.HCENTER;
                }
                case Graphics.HCENTER: {
                    x = array[0] + width / 2;
                    break;
                }
                case Graphics.LEFT | Graphics.HCENTER: {
                    tempAlign = Graphics.LEFT;
                }
                default: {
                    x = array[0];
                    break;
                }
                case Graphics.RIGHT | Graphics.HCENTER: {
                    tempAlign = Graphics.RIGHT;
                }
                case Graphics.RIGHT: {
                    x = array[0] + width;
                    break;
                }
            }
            // Only HCENTER and the "-center" values are centred vertically, and only when the
            // text is shorter than the box.
            if ((this.alignment == Graphics.HCENTER || this.alignment == (Graphics.LEFT | Graphics.HCENTER) || this.alignment == (Graphics.RIGHT | Graphics.HCENTER)) && linesHeight < height) {
                yOffset = (height - linesHeight) / 2;
            }
            graphics.setFont(this.font);
            graphics.setColor(this.lineColor);
            // The list image sits on the side the lines leave free for it: the right for right
            // alignment, else the left, and the lines are placed in the rest of the box.
            int imageLineWidth = 0;
            int imageHeight = 0;
            if (this.listImage != null) {
                imageLineWidth = this.listImage.getWidth() + this.spaceWidth;
                imageHeight = this.listImage.getHeight();
                if (this.scrollOffset <= imageHeight) {
                    // The image is drawn only until the text has scrolled past its height, and it
                    // moves up with the text.
                    graphics.drawImage(this.listImage, tempAlign == Graphics.RIGHT ? x - this.listImage.getWidth() : array[0], y - this.scrollOffset, Graphics.TOP | Graphics.LEFT);
                }
            }
            // y advances for every line, including scrolled-off ones, while posy advances only
            // for drawn lines. Lines above scrollOffset are skipped, and drawing stops once posy
            // passes the box height.
            for (int i = 0; i < size; ++i) {
                if (y - array[1] > imageHeight) {
                    imageLineWidth = 0;
                } else if (width - imageLineWidth < 0) {
                    imageLineWidth = 0;
                    while (y - array[1] < imageHeight) {
                        y += this.lineHeight;
                    }
                    posy = y;
                }
                if (y - array[1] >= this.scrollOffset && posy - array[1] < height) {
                    try {
                        // Lines beside the image move inward by its width plus a space: left for
                        // right alignment, otherwise right.
                        graphics.drawString((String) this.lines.elementAt(i), x + (tempAlign == Graphics.RIGHT ? -imageLineWidth : imageLineWidth), posy + this.baselineOffset + yOffset, Graphics.TOP | tempAlign);
                        posy += this.lineHeight;
                    } catch (Exception ex) {}
                }
                y += this.lineHeight;
            }
            // y - array[1] is now the full text height, including scrolled lines, so the scroll
            // bar appears only when the text is taller than the box.
            if (this.scrollBar != null && y - array[1] > height) {
                this.scrollBar.paint(y, array, graphics, true);
                if (!this.container.isScreen()) {
                    // Inside a non-screen container the box just painted is kept, so
                    // invalidateBounds repaints that area.
                    this.savedBounds[0] = array[0];
                    this.savedBounds[1] = array[1];
                    this.savedBounds[2] = array[2];
                    this.savedBounds[3] = array[3];
                }
            }
            return;
        }
        // The loading text sits 2 pixels in from the box corner.
        paintLoading(graphics, array[0] + 2, array[1] + 2);
    }

    // index of the first space that follows any leading spaces
    private static int indexOfSpace(final String s) {
        final int length = s.length();
        int n = s.indexOf(" ");
        for (int i = 0; n == i && i < length - 1; n = s.indexOf(" ", i)) {
            ++i;
        }
        return n;
    }

    /**
     * Resolves TextValue through the element with this widget as context; subclasses may override
     * it.
     */
    public String resolveText() {
        return this.element.resolve(this.element.getAttribute("TextValue").trim(), this, null);
    }
}
