/*
 * Lays out a text value as wrapped lines at the host's width and paints them with a bitmap font,
 * with an optional icon beside the first lines. applyAttribute(null) splits the text at newlines,
 * wraps each piece by words through wrapLine and caches every line's glyphs, but only while lines
 * is null; reset clears lines so this runs again. paintBody picks an anchor from the alignment,
 * skips lines above scrollOffset, shifts lines beside the icon and draws a scroll bar when the
 * text is taller than the bounds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A component that displays a text block with optional list image. The text can contain new
 * line characters (\n) to produce multiline text.
 */

public final class TextLabel extends Widget {
    
	/**
	 * Taken from FontCache by FontFamily; its lineHeight becomes the widget's lineHeight.
	 */
	private BitmapFont font;
	
    /**
     * The lines of text
     */
    private Vector lines;
    
    /**
     * Glyph indices for each entry of lines, computed once in applyAttribute and indexed alongside
     * lines in paintBody.
     */
    private int[][] lineGlyphs;
    
    /**
     * The text alignment of this item
     * @see javax.microedition.lcdui.Graphics
     */
    private int alignment;
    
    /**
     * List image displayed in front of the text
     */
    private Image icon;
    
    /**
     * Width of one space in the font, used between words and as the gap after the icon.
     */
    private int spaceWidth = 0;
    
    public TextLabel(final ExecActor owner) {
        super(owner);
    }
    
    /**
     * Drops the laid-out lines and glyph arrays together with the font and icon.
     */
    public final void dispose() {
        super.dispose();
        lines.removeAllElements();
        lines = null;
        lineGlyphs = null;
        font = null;
        icon = null;
    }

    /**
     * Case-insensitive; unknown names give LEFT. The values combined with HCENTER are not drawing
     * anchors: paintBody decodes them into an anchor, and for left-center and right-center also
     * vertical centering.
     */
    private static int parseAlignment(final String textAlign) {
        int align = Graphics.LEFT;
        final String align2 = textAlign.toLowerCase();
        if (align2.equals("right")) {
            align = Graphics.RIGHT;
        } else if (align2.equals("left")) {
            align = Graphics.LEFT;
        } else if (align2.equals("center")) {
            align = Graphics.HCENTER;
        } else if (align2.equals("left-center")) {
            align = (Graphics.LEFT | Graphics.HCENTER);
        } else if (align2.equals("right-center")) {
            align = (Graphics.RIGHT | Graphics.HCENTER);
        } else if (align2.equals("top-center")) {
            align = (Graphics.HCENTER | Graphics.TOP);
        }
        return align;
    }

    /**
     * Reset text.
     */
    public final void reset() {
        // Only a label already laid out is rebuilt; lines must be nulled first, since
        // applyAttribute lays out only while lines is null.
        if (lines != null) {
            lines.removeAllElements();
            lines = null;
            applyAttribute(null);
            invalidateBounds();
        }
        loading = false;
    }
    
    public final void applyAttribute(final String name) {
        // Lays out once: later calls with a null name while lines is set go straight to super.
        if (name == null && lines == null) {
            String text = getTextValue();
            String iconFilename;
            if ((iconFilename = element.getAttribute("ListImage").trim()) != null && !iconFilename.equals("")) {
                icon = loadImage(iconFilename);
            }
            final String fontFamilys = element.getAttribute("FontFamily");
            font = FontCache.getInstance().getFont(fontFamilys);
            lineHeight = font.lineHeight;
            spaceWidth = font.stringWidth(" ");
            String line;
            int idx = 0;
            final Vector textLines = new Vector(3);
            // Splits at each newline; a trailing newline yields a final empty line.
            while ((idx = text.indexOf("\n")) != -1) {
                line = text.substring(0, idx);
                textLines.addElement(line);
                text = text.substring(idx + 1);
            }
            textLines.addElement(text);
            // Wraps to the host's width, bounds[2] of the script values.
            final int width = host.getScript().values[2];
            final int count = textLines.size();
            lines = new Vector(3);
            int imageLineWidth = 0;
            int imageLines = 0;
            int imageHeight = 0;
            if (icon != null) {
                imageLineWidth = icon.getWidth() + spaceWidth;
                imageHeight = icon.getHeight();
            }
            final StringBuffer line2 = new StringBuffer();
            for (int i = 0; i < count; i++) {
                // Once the lines so far are taller than the icon, or the icon is wider than the
                // label, later lines use the full width.
                if (imageLines > imageHeight || width - imageLineWidth < 0) {
                	imageLineWidth = 0;
                }
                line = (String) textLines.elementAt(i);
                // wrapLine returns the running height in pixels of the lines produced, which
                // decides when text stops sharing space with the icon.
                imageLines = wrapLine(line2, lines, line, width, imageLineWidth, imageHeight, imageLines);
                line2.delete(0, line2.length());
            }
            lineGlyphs = new int[lines.size()][];
            for (int j = 0; j < lines.size(); j++) {
            	line = (String)lines.elementAt(j);
                lineGlyphs[j] = font.lineGlyphs(line);
            }
            alignment = parseAlignment(element.getAttribute("Alignment"));
            textLines.removeAllElements();
        }
        super.applyAttribute(name);
    }

    // Index of the first space that does not lead the string, or -1.
    private static int indexOfSpace(final String line) {
        final int textBufferLen = line.length();
        int idx = line.indexOf(" ");
        int k = 0;
        while (idx == k && k < textBufferLen - 1) {
            idx = line.indexOf(" ", ++k);
        }
        return idx;
    }

    /**
     * Greedy word wrap: a word joins the current line if the line, a space and the word fit in
     * width minus the icon gap, else the line is stored and the word starts the next. A word wider
     * than that still gets a line of its own, unbroken. Example: width 100, space 5, words of 40,
     * 40 and 30 give 40, then 85, and the 30 starts a new line.
     */
    private int wrapLine(final StringBuffer lineBuffer, final Vector newLines, final String line, final int width, final int imageLineWidth, final int imageHeight, final int imageLines) {
        String word;
        int idx = 0;
        final Vector words = new Vector();
        String line_ = line;
        // Splits at each space that does not lead the rest, so extra spaces stay attached to the
        // following word: "a  b" gives "a" and " b".
        while ((idx = indexOfSpace(line_)) != -1) {
            word = line_.substring(0, idx);
            words.addElement(word);
            word = line_.substring(idx + 1, line_.length());
            line_ = word;
        }
        words.addElement(line_);
        short j = 0;
        final short maxwordELements = (short) words.size();
        int lineWidth = 0;
        int newImageLineWidth = imageLineWidth;
        int newImageLines = imageLines;
        while (j < maxwordELements) {
            // The icon gap ends once the running height passes the icon's height.
            if (newImageLines > imageHeight || width - newImageLineWidth < 0) {
            	newImageLineWidth = 0;
            }
            word = (String) words.elementAt(j);
            final int wordWidth = font.stringWidth(word);
            if (lineWidth == 0) {
                lineBuffer.append(word);
                lineWidth = wordWidth;
            } else if (lineWidth + spaceWidth + wordWidth <= width
            		- newImageLineWidth) {
                lineBuffer.append(" ").append(word);
                lineWidth = lineWidth + spaceWidth + wordWidth;
            } else {
                newLines.addElement(lineBuffer.toString());
                // Each stored line adds lineHeight to the height count.
                newImageLines += lineHeight;
                lineBuffer.delete(0, lineBuffer.length());
                lineBuffer.append(word);
                lineWidth = wordWidth;
            }
            j++;
        }
        newLines.addElement(lineBuffer.toString());
        // The last line, even an empty one, is stored and counted.
        return newImageLines += lineHeight;
    }

    public final void paintBody(final Graphics g, final int[] bounds) {
        if (loading) {
            paintLoading(g, bounds[0] + 2, bounds[1] + 2);
            return;
        }
        final int linesLen = lines.size();
        final int linesHeight = lineHeight * linesLen;
        // A zero height grows to fit every line and is written back into the array passed in.
        if (bounds[3] == 0) {
            bounds[3] = linesHeight;
        }
        int y = bounds[1];
        final int width = bounds[2];
        final int height = bounds[3];
        int yOffset = 0;
        int tempAlign = alignment;
        int x;
        // Case order matters: the combined alignments set tempAlign and fall through to share x
        // with the plain case; LEFT and unknown values take the default.
        switch (alignment) {
        case Graphics.HCENTER | Graphics.TOP:
            tempAlign = Graphics.HCENTER;
        case Graphics.HCENTER:
            x = bounds[0] + width / 2;
            break;
        case Graphics.LEFT | Graphics.HCENTER:
            tempAlign = Graphics.LEFT;
        default:
            x = bounds[0];
            break;
        case Graphics.RIGHT | Graphics.HCENTER:
            tempAlign = Graphics.RIGHT;
        case Graphics.RIGHT:
            x = bounds[0] + width;
            break;
        }
        // Vertical centering applies to center, left-center and right-center when the lines are
        // shorter than the bounds: height 100 and 3 lines of 20 give 20.
        if ((alignment == Graphics.HCENTER || 
        		alignment == (Graphics.LEFT | Graphics.HCENTER) || 
        		alignment == (Graphics.RIGHT | Graphics.HCENTER))
            && linesHeight < height) {
            yOffset += (height - linesHeight) / 2;
        }
        int posy2 = bounds[1];
        int imageLineWidth = 0;
        int imageHeight = 0;
        // The image is drawn on the side the lines leave free for it: the right for right
        // alignment, else the left. It is drawn only while the scroll offset has not passed its
        // height.
        if (this.icon != null) {
            imageLineWidth = icon.getWidth() + spaceWidth;
            imageHeight = this.icon.getHeight();
            if (scrollOffset <= imageHeight) {
                final int py = y - scrollOffset;
                g.drawImage(this.icon, tempAlign == Graphics.RIGHT ? x - icon.getWidth() : bounds[0], py, Graphics.LEFT | Graphics.TOP);
            }
        }
        String line;
        int ix;
		for (int i = 0; i < linesLen; i++) {
			// y tracks every line from the top while posy2 advances only for drawn lines, so lines
			// above scrollOffset are skipped and the first shown line starts at the top of the
			// bounds.
			if (y - bounds[1] > imageHeight) {
				imageLineWidth = 0;
            } else if (width - imageLineWidth < 0) {
				imageLineWidth = 0;
				while (y - bounds[1] < imageHeight) {
	                y += lineHeight;
				}
				posy2 = y;
			}
			if (y - bounds[1] >= scrollOffset
                && posy2 - bounds[1] < height) {
				line = (String) lines.elementAt(i);
				final int lineWidth = font.stringWidth(line);
                switch (tempAlign) {
                case Graphics.HCENTER:
                    ix = bounds[0] + imageLineWidth + (width - imageLineWidth - lineWidth) / 2;
                    break;
                case Graphics.RIGHT:
                    ix = bounds[0] + (width - imageLineWidth) - lineWidth;
                    break;
                default:
					ix = bounds[0] + imageLineWidth;
                    break;
                }
                font.paint(g, lineGlyphs[i], ix, posy2 + yOffset);
				posy2 += lineHeight;
			}
			y += lineHeight;
        }
        if (scrollBar != null) {
            // y now sits below the last line, so the bar is drawn only when the whole text is
            // taller than the bounds.
            if (y - bounds[1] > height) {
                scrollBar.paint(y, bounds, g, true);
                // When the container is not a screen, records the bounds passed in as savedBounds,
                // as GridMenu does.
                if (!container.isScreen()) {
                    savedBounds[0] = bounds[0];
                    savedBounds[1] = bounds[1];
                    savedBounds[2] = bounds[2];
                    savedBounds[3] = bounds[3];
                }
            }
        }
    }
    
    /**
     * Resolves the TextValue expression against this widget with no node.
     */
    private String getTextValue() {
    	String id = element.getAttribute("TextValue").trim();
        return element.resolve(id, this, null);
    }
}
