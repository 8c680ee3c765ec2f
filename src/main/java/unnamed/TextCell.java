/*
 * One cell of a grid menu that takes its text, icon and focus icon from the style for its model,
 * lays them out and paints itself at the origin its owner sets. The constructor calls
 * applyProperty(null), which loads everything and sets the width. layoutText then places text and
 * icon relative to each other, and layoutOffsets moves both into the cell according to textAlign.
 * Mode 0 means focused: paint uses the focused colours and the focus icon, and setMode reports the
 * index to the owner and asks for a repaint of the cell's rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextCell {

    private RichText model;

    private GridMenu style;

    /**
     * 0 is focused and any other value paints normal colours; starting at 1 makes a new cell
     * unfocused.
     */
    private int mode = 1;

    private String text = "";

    private Image icon;

    private Image focusIcon;

    private int originX;

    private int originY;

    public int rowIndex;

    public int columnIndex;

    /**
     * True once the cell text ended with "<br>", which is then cut from the text.
     */
    public boolean hasBreak;

    private int contentWidth = 0;

    private int contentHeight = 0;

    public int width;

    private int fontHeight;

    /**
     * Text, icon and focus icon positions relative to the cell origin; textX may be negative
     * between layoutText and layoutOffsets.
     */
    private int textX;

    private int textY;

    private int iconX;

    private int iconY;

    private int focusIconX;

    private int focusIconY;

    public TextCell(final RichText model, final GridMenu style) {
        this.model = model;
        this.style = style;
        this.hasBreak = false;
        // -1 only until applyProperty sets it from the text or the style.
        this.width = -1;
        this.applyProperty(null);
    }

    /**
     * A null argument reloads every part, and a property name reloads just that part. Only null or
     * "textPosition" reruns layoutText and layoutOffsets, so other names leave the stored
     * positions as they were.
     */
    private void applyProperty(final String string) {
        int n = 0;
        if (string == null || string.equals("cellTextValue")) {
            this.text = this.style.getCellText(this.model);
            if (!this.hasBreak) {
                // Once hasBreak is true this check is skipped, so the flag stays set and no later
                // "<br>" is stripped.
                this.hasBreak = this.text.endsWith("<br>");
                if (this.hasBreak) {
                    // Removes the four characters of "<br>".
                    this.text = this.text.substring(0, this.text.length() - 4);
                }
            }
            // A style that sizes cells to their text gives the text width plus 4 pixels. Otherwise
            // every cell takes the style's fixed cellWidth.
            if (this.style.sizesCellsToText()) {
                this.width = this.measureText(this.text) + 4;
            } else {
                this.width = this.style.cellWidth;
            }
        }
        if (string == null || string.equals("imageSrc")) {
            final String cellAttribute;
            // An empty attribute clears the icon rather than loading one.
            if (!(cellAttribute = this.style.getCellAttribute(this.model, "imageSrc")).equals("")) {
                this.icon = this.style.loadImage(cellAttribute);
            } else {
                this.icon = null;
            }
        }
        if (string == null || string.equals("focusedImageSrc")) {
            final String cellAttribute2;
            if (!(cellAttribute2 = this.style.getCellAttribute(this.model, "focusedImageSrc")).equals("")) {
                this.focusIcon = this.style.loadImage(cellAttribute2);
                // This uses the width stored at that moment; with a null argument the text branch
                // above has already refreshed it.
                this.layoutFocusIcon();
            } else {
                this.focusIcon = null;
            }
        }
        if (string == null || string.equals("textPosition")) {
            n = 1;
        }
        if (n != 0) {
            this.layoutText();
            this.layoutOffsets();
        }
    }

    /**
     * The focus icon is centred in the whole cell, and layoutOffsets never moves it. With a width
     * of 60 and an icon 20 wide, x is 20.
     */
    private void layoutFocusIcon() {
        if (this.focusIcon != null) {
            this.focusIconX = (this.width - this.focusIcon.getWidth()) / 2;
            this.focusIconY = (this.style.cellHeight - this.focusIcon.getHeight()) / 2;
        }
    }

    /**
     * Shortens the text until it fits beside an ellipsis, unless the style sized the cell to the
     * text, then places the icon at 0,0 and the text relative to it according to textPosition.
     * The results are relative; layoutOffsets shifts them later. Note that the text field itself
     * is overwritten.
     */
    private void layoutText() {
        int n = 0;
        // -2 means the loop never ran, so nothing was shortened and no dots are added.
        int lastIndex = -2;
        // True while cutting at spaces. It turns false once no space is left, and from then on one
        // character is cut per step.
        boolean b = true;
        // The width of four dots is kept free for the ellipsis.
        final int measureText = this.measureText("....");
        int measureText2;
        // shorten the text word by word, then char by char, until it fits beside an ellipsis
        while ((measureText2 = this.measureText(this.text)) > this.width - measureText && measureText2 > 0 && !this.style.sizesCellsToText()) {
            if (b) {
                lastIndex = this.text.lastIndexOf(' ');
                if (lastIndex == -1) {
                    b = false;
                }
            }
            if (b) {
                this.text = this.text.substring(0, lastIndex);
            } else {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
        }
        // Word cuts get "..." and character cuts get ".", and the width is not measured again but
        // estimated: if "...." measures 16, "..." adds 12 and "." adds 4.
        if (lastIndex != -2) {
            if (b) {
                this.text = this.text + "...";
                measureText2 += measureText * 3 / 4;
            } else {
                this.text = this.text + ".";
                measureText2 += measureText / 4;
            }
        }
        final int measureText3 = this.measureText(" ");
        final int n2;
        // n3 is the width with icon and text side by side, and n5 the height with them stacked.
        final int n3 = (n2 = this.getIconWidth()) + measureText2;
        this.fontHeight = this.getFontHeight();
        final int n4;
        final int n5 = (n4 = this.getIconHeight()) + this.fontHeight;
        final int textX = 0;
        this.textX = textX;
        final int textY = 0;
        this.textY = textY;
        final int iconX = 0;
        this.iconX = iconX;
        this.iconY = iconX;
        // textPosition works as a 3 by 3 grid. Columns put the text left of the icon, centred over
        // it or right of it. Rows align it top, middle or bottom, except in the centre column,
        // where top and bottom put the text above or below the icon. Other values keep all
        // positions at 0.
        switch (this.style.textPosition) {
            case 0: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                // Text 30 wide with a 4-pixel space gives textX -34 while the icon stays at 0;
                // layoutOffsets later shifts both right.
                this.textX = -(measureText2 + measureText3);
                this.textY = 0;
                return;
            }
            case 1: {
                this.contentWidth = ((measureText2 > n2) ? measureText2 : n2);
                this.contentHeight = n5;
                // An icon 40 wide and text 30 wide give textX 5; text wider than the icon makes it
                // negative.
                this.textX = (n2 - measureText2) / 2;
                this.textY = 0;
                this.iconY = this.fontHeight;
                return;
            }
            case 2: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = n2 + measureText3;
                this.textY = 0;
                return;
            }
            case 3: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = -(measureText2 + measureText3);
                this.textY = (n4 - this.fontHeight) / 2;
                return;
            }
            case 4: {
                this.contentWidth = ((measureText2 > n2) ? measureText2 : n2);
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = (n2 - measureText2) / 2;
                this.textY = (n4 - this.fontHeight) / 2;
                return;
            }
            case 5: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = n2 + measureText3;
                this.textY = (n4 - this.fontHeight) / 2;
                return;
            }
            case 6: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = -(measureText2 + measureText3);
                this.textY = n4 - this.fontHeight;
                return;
            }
            case 7: {
                this.contentWidth = ((measureText2 > n2) ? measureText2 : n2);
                this.contentHeight = n5;
                this.textX = (n2 - measureText2) / 2;
                this.textY = n4;
                return;
            }
            case 8: {
                this.contentWidth = n3;
                this.contentHeight = ((n4 > this.fontHeight) ? n4 : this.fontHeight);
                this.textX = n2 + measureText3;
                this.textY = n4 - this.fontHeight;
                break;
            }
        }
    }

    /**
     * One shift (n, n2) is added to text and icon alike. textAlign is another 3 by 3 grid, with
     * columns for left, centre and right and rows for top, middle and bottom, measured against
     * width and the style's cellHeight.
     */
    private void layoutOffsets() {
        int n = 0;
        int n2 = 0;
        switch (this.style.textAlign) {
            case 0: {
                // For the left column a negative textX is cancelled, so the text starting left of
                // the icon lands at x 0.
                if (this.textX < 0) {
                    n = -this.textX;
                }
                n2 = 0;
                break;
            }
            case 1: {
                n = (this.width - this.contentWidth) / 2;
                n2 = 0;
                break;
            }
            case 2: {
                n = this.width - this.contentWidth;
                n2 = 0;
                break;
            }
            case 3: {
                if (this.textX < 0) {
                    n = -this.textX;
                }
                n2 = (this.style.cellHeight - this.contentHeight) / 2;
                break;
            }
            case 4: {
                // The leftmost of text and icon is centred. Width 100, contentWidth 56, textX -34
                // and iconX 0 give n = -(-34 - 22) = 56, so the text starts at 22 and the icon at
                // 56.
                n = -(((this.textX < this.iconX) ? this.textX : this.iconX) - (this.width - this.contentWidth) / 2);
                n2 = (this.style.cellHeight - this.contentHeight) / 2;
                break;
            }
            case 5: {
                n = this.width - this.contentWidth;
                n2 = (this.style.cellHeight - this.contentHeight) / 2;
                break;
            }
            case 6: {
                if (this.textX < 0) {
                    n = -this.textX;
                }
                n2 = this.style.cellHeight - this.contentHeight;
                break;
            }
            case 7: {
                n = (this.width - this.contentWidth) / 2;
                n2 = this.style.cellHeight - this.contentHeight;
                break;
            }
            case 8: {
                n = this.width - this.contentWidth;
                n2 = this.style.cellHeight - this.contentHeight;
                break;
            }
        }
        this.textX += n;
        this.textY += n2;
        this.iconX += n;
        this.iconY += n2;
    }

    private int getIconHeight() {
        if (this.icon != null) {
            return this.icon.getHeight();
        }
        return 0;
    }

    private int getFontHeight() {
        return this.style.font.getHeight();
    }

    private int getIconWidth() {
        if (this.icon != null) {
            return this.icon.getWidth();
        }
        return 0;
    }

    private int measureText(final String s) {
        return this.style.font.stringWidth(s);
    }

    /**
     * Draws fill, border, icon, focus icon and text in that order, so each covers the earlier
     * ones. A paint value of -1 means unset: focused colours fall back to normal ones, and the
     * text colour falls back to black.
     */
    public final void paint(final Graphics graphics) {
        int n = 0;
        if (this.mode == 0 && this.style.focusedCellFillPaint != -1) {
            graphics.setColor(this.style.focusedCellFillPaint);
            n = 1;
        } else if (this.style.cellFillPaint != -1) {
            graphics.setColor(this.style.cellFillPaint);
            n = 1;
        }
        if (n != 0) {
            // Width and height minus one keep the shape inside width by cellHeight pixels.
            graphics.fillRoundRect(this.originX, this.originY, this.width - 1, this.style.cellHeight - 1, this.style.cellArcWidth, this.style.cellArcHeight);
        }
        int n2 = 0;
        int cellBorder = 0;
        if (this.mode == 0 && this.style.focusedCellLinePaint != -1 && this.style.focusedCellBorder > 0) {
            graphics.setColor(this.style.focusedCellLinePaint);
            n2 = 1;
            cellBorder = this.style.focusedCellBorder;
        } else if (this.style.cellLinePaint != -1 && this.style.cellBorder > 0) {
            graphics.setColor(this.style.cellLinePaint);
            n2 = 1;
            cellBorder = this.style.cellBorder;
        }
        if (n2 != 0) {
            // Each ring moves one pixel inward on every side: a border of 2 on a 60 by 20 cell
            // draws 59 by 19 at offset 0 and 57 by 17 at offset 1.
            for (int i = 0; i < cellBorder; ++i) {
                graphics.drawRoundRect(this.originX + i, this.originY + i, this.width - (2 * i + 1), this.style.cellHeight - (2 * i + 1), this.style.cellArcWidth, this.style.cellArcHeight);
            }
        }
        if (this.icon != null) {
            graphics.drawImage(this.icon, this.originX + this.iconX, this.originY + this.iconY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.mode == 0 && this.focusIcon != null) {
            graphics.drawImage(this.focusIcon, this.originX + this.focusIconX, this.originY + this.focusIconY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.mode == 0 && this.style.focusedLinePaint != -1) {
            graphics.setColor(this.style.focusedLinePaint);
        } else if (this.style.linePaint != -1) {
            graphics.setColor(this.style.linePaint);
        } else {
            graphics.setColor(0);
        }
        graphics.setFont(this.style.font);
        // baselineOffset from the style moves the text down from the top-left anchor.
        graphics.drawString(this.text, this.originX + this.textX, this.originY + this.textY + this.style.baselineOffset, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Mode 0 also reports selectedIndex + 1 to the owner. In every mode, the cell's rectangle,
     * shifted by the style offsets, goes to host.repaintArea.
     */
    public final void setMode(final int mode) {
        this.mode = mode;
        // The style's element has to be a DynamicMenu here, or the cast throws ClassCastException.
        if (mode == 0) {
            ((DynamicMenu) this.style.element).setIndex(this.style.selectedIndex + 1);
        }
        // Without a container the mode still changes but no repaint is requested.
        if (this.style.container != null) {
            this.style.container.repaintArea(this.style.offsetX + this.originX, this.style.offsetY + this.originY, this.width, this.style.cellHeight);
        }
    }

    /**
     * paint draws at this origin directly, while setMode adds the style offsets when it asks for a
     * repaint.
     */
    public final void setOrigin(final int originX, final int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * Drops all references. Afterwards paint and getBeginValue throw NullPointerException, because
     * style is null.
     */
    public final void clear() {
        this.icon = null;
        this.focusIcon = null;
        this.model = null;
        this.style = null;
        this.text = null;
    }

    /**
     * Delegates to the style for this cell's model; it throws once clear has run.
     */
    public final int getBeginValue() {
        return this.style.getBeginValue(this.model);
    }
}
