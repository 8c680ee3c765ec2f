package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Multi-line text wrapped to the widget's scaled width, with an optional list image that indents
 * the lines beside it.
 */
public class TextWidget extends Widget {

    private Font font;

    private Vector lines;

    private int lineColor;

    private int alignment;

    private Image listImage;

    private int spaceWidth = 0;

    private int baselineOffset;

    public TextWidget(final ExecActor execActor) {
        super(execActor);
    }

    public void dispose() {
        super.dispose();
        this.lines.removeAllElements();
        this.lines = null;
        this.font = null;
        this.listImage = null;
    }

    /**
     * These are Graphics anchor bits: RIGHT 8, LEFT 4, HCENTER 1, and TOP|HCENTER 17. paintBody
     * reads 5 and 9 as left and right with vertical centring. An unknown value means left.
     */
    private static int parseAlignment(final String s) {
        final String lowerCase;
        if ((lowerCase = s.toLowerCase()).equals("right")) {
            return 8;
        }
        if (lowerCase.equals("left")) {
            return 4;
        }
        if (lowerCase.equals("center")) {
            return 1;
        }
        if (lowerCase.equals("left-center")) {
            return 5;
        }
        if (lowerCase.equals("right-center")) {
            return 9;
        }
        if (lowerCase.equals("top-center")) {
            return 17;
        }
        return 4;
    }

    /**
     * Values match Font.FACE_SYSTEM, FACE_PROPORTIONAL and, by default, FACE_MONOSPACE. The match
     * is case-sensitive.
     */
    public static int parseFontFace(final String s) {
        if (s.equals("FACE_SYSTEM")) {
            return 0;
        }
        if (s.equals("FACE_PROPORTIONAL")) {
            return 64;
        }
        return 32;
    }

    /**
     * Values match Font.SIZE_MEDIUM, SIZE_LARGE and, by default, SIZE_SMALL.
     */
    public static int parseFontSize(final String s) {
        if (s.equals("MEDIUM")) {
            return 0;
        }
        if (s.equals("LARGE")) {
            return 16;
        }
        return 8;
    }

    /**
     * Values match Font.STYLE_BOLD and STYLE_ITALIC, combined as 3 for "bold italic", else
     * STYLE_PLAIN.
     */
    public static int parseFontStyle(final String s) {
        final String lowerCase;
        if ((lowerCase = s.toLowerCase()).equals("bold")) {
            return 1;
        }
        if (lowerCase.equals("italic")) {
            return 2;
        }
        if (lowerCase.equals("bold italic")) {
            return 3;
        }
        return 0;
    }

    /**
     * Dropping the lines is what lets applyAttribute(null) rebuild them.
     */
    public final void reset() {
        if (this.lines != null) {
            this.lines.removeAllElements();
            this.lines = null;
            this.applyAttribute((String) null);
            this.invalidateBounds();
        }
        this.loading = false;
    }

    public final void applyAttribute(final String s) {
        super.applyAttribute(s);
        // Lines are rebuilt only on a full reapply, and only once they have been cleared.
        if (s == null && this.lines == null) {
            final String resolveText = this.resolveText();
            final String textValue;
            if ((textValue = this.element.getAttribute("ListImage").trim()) != null && !textValue.equals("")) {
                this.listImage = this.loadImage(textValue);
            }
            this.font = Font.getFont(parseFontFace(this.element.getAttribute("FontFamily")), parseFontStyle(this.element.getAttribute("FontStyle")), parseFontSize(this.element.getAttribute("FontSize")));
            this.baselineOffset = 0;
            final int n;
            // If the baseline sits above 70% of the font height, the text is pushed down so the
            // baseline lands at 80%. With height 20 and baseline 12, the ratio is 6, so the offset
            // is 16 - 12 = 4.
            if ((n = this.font.getBaselinePosition() * 10 / this.font.getHeight()) < 7) {
                this.baselineOffset = this.font.getHeight() * 8 / 10 - this.font.getBaselinePosition();
            }
            this.lineHeight = this.font.getHeight();
            this.spaceWidth = this.font.charWidth(' ');
            final int n2 = 0;
            String s2 = resolveText;
            final Vector<String> vector = new Vector<String>(3);
            int index;
            while ((index = s2.indexOf("\n")) != -1) {
                vector.addElement(s2.substring(0, index));
                s2 = s2.substring(index + 1);
            }
            vector.addElement(s2);
            final int n3 = this.host.getScript().values[2];
            final int b = vector.size();
            this.lines = new Vector(3);
            int n4 = 0;
            int lineHeight = 0;
            int n5 = n2;
            // Lines beside the list image are indented by its width plus a space. The indent ends
            // once the running y passes the image height, or when the indent leaves no room.
            if (this.listImage != null) {
                n4 = this.listImage.getWidth() + this.spaceWidth;
                lineHeight = this.listImage.getHeight();
            }
            final StringBuffer sb = new StringBuffer();
            for (int b2 = 0; b2 < b; ++b2) {
                if (n5 > lineHeight || n3 - n4 < 0) {
                    n4 = 0;
                }
                n5 = this.wrapLine(sb, this.lines, (String) vector.elementAt(b2), n3, n4, lineHeight, n5);
                sb.delete(0, sb.length());
            }
            this.lineColor = this.element.getIntAttribute("LinePaint");
            this.alignment = parseAlignment(this.element.getAttribute("Alignment"));
            vector.removeAllElements();
        }
    }

    /**
     * Greedy word wrap that appends to the lines vector and returns the y below the last line. A
     * word wider than the line still gets a line of its own. Every call adds at least one entry,
     * even for empty input.
     */
    private int wrapLine(final StringBuffer sb, final Vector vector, String substring, final int n, int n2, final int n3, int n4) {
        final Vector vector2 = new Vector<String>();
        int index;
        while ((index = indexOfSpace(substring)) != -1) {
            vector2.addElement(substring.substring(0, index));
            substring = substring.substring(index + 1, substring.length());
        }
        vector2.addElement(substring);
        for (short n5 = (short) vector2.size(), n6 = 0; n6 < n5; ++n6) {
            if (n4 > n3 || n - n2 < 0) {
                n2 = 0;
            }
            final String s = (String) vector2.elementAt(n6);
            if (sb.length() == 0) {
                sb.append(s);
            } else if (this.font.stringWidth(s) + this.spaceWidth + this.font.stringWidth(sb.toString()) < n - n2) {
                sb.append(" ").append(s);
            } else {
                vector.addElement(sb.toString());
                sb.delete(0, sb.length());
                n4 += this.lineHeight;
                sb.append(s);
            }
        }
        vector.addElement(sb.toString());
        final int lineHeight;
        return lineHeight = n4 + this.lineHeight;
    }

    public final void paintBody(final Graphics graphics, final int[] array) {
        if (!this.loading) {
            final int size = this.lines.size();
            final int n = this.lineHeight * size;
            // A height of 0 means the box takes the height of all the lines.
            if (array[3] == 0) {
                array[3] = n;
            }
            int n2 = array[1];
            final int n3 = array[2];
            final int n4 = array[3];
            int n5 = array[1];
            int n6 = 0;
            int alignment = this.alignment;
            int n7;
            // The cases fall through on purpose: 17 draws as centre, 5 as left, and 9 as right.
            switch (this.alignment) {
                case 17: {
                    alignment = 1;
                }
                case 1: {
                    n7 = array[0] + n3 / 2;
                    break;
                }
                case 5: {
                    alignment = 4;
                }
                default: {
                    n7 = array[0];
                    break;
                }
                case 9: {
                    alignment = 8;
                }
                case 8: {
                    n7 = array[0] + n3;
                    break;
                }
            }
            // Only 1, 5 and 9 are centred vertically, and only when the text is shorter than the
            // box.
            if ((this.alignment == 1 || this.alignment == 5 || this.alignment == 9) && n < n4) {
                n6 = (n4 - n) / 2;
            }
            graphics.setFont(this.font);
            graphics.setColor(this.lineColor);
            // The list image sits on the side the lines leave free for it: the right for right
            // alignment (8), else the left, and the lines are placed in the rest of the box.
            int min = 0;
            int n11 = 0;
            if (this.listImage != null) {
                min = this.listImage.getWidth() + this.spaceWidth;
                n11 = this.listImage.getHeight();
                if (this.scrollOffset <= n11) {
                    graphics.drawImage(this.listImage, alignment == 8 ? n7 - this.listImage.getWidth() : array[0], n2 - this.scrollOffset, 20);
                }
            }
            // n2 advances for every line, including scrolled-off ones, while n5 advances only for
            // drawn lines. Lines above scrollOffset are skipped, and drawing stops once n5 passes
            // the box height.
            for (int i = 0; i < size; ++i) {
                if (n2 - array[1] > n11) {
                    min = 0;
                } else if (n3 - min < 0) {
                    min = 0;
                    while (n2 - array[1] < n11) {
                        n2 += this.lineHeight;
                    }
                    n5 = n2;
                }
                if (n2 - array[1] >= this.scrollOffset && n5 - array[1] < n4) {
                    try {
                        graphics.drawString((String) this.lines.elementAt(i), n7 + (alignment == 8 ? -min : min), n5 + this.baselineOffset + n6, 0x10 | alignment);
                        n5 += this.lineHeight;
                    } catch (Exception ex) {}
                }
                n2 += this.lineHeight;
            }
            // The scroll bar appears only when the content is taller than the box.
            if (this.scrollBar != null && n2 - array[1] > n4) {
                this.scrollBar.paint(n2, array, graphics, true);
                if (!this.container.isScreen()) {
                    this.savedBounds[0] = array[0];
                    this.savedBounds[1] = array[1];
                    this.savedBounds[2] = array[2];
                    this.savedBounds[3] = array[3];
                }
            }
            return;
        }
        // Placeholder shown while loading, inset 2 pixels.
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

    public String resolveText() {
        return this.element.resolve(this.element.getAttribute("TextValue").trim(), this, null);
    }
}
