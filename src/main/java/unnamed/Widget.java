/*
 * Base for focusable widgets that take their box from the host script's values. attach stores the
 * bounds and asks the container for a repaint. paint saves the clip, clips to the box, calls
 * paintBody and then either a red frame when highlighted or paintContent, and restores the clip.
 * applyAttribute keeps one ScrollBar shared by the VScroll and HScroll flags. Subclasses fill in
 * paintBody, paintContent, handleKey and onActivate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget extends Bounds {

    /**
     * Null until attach and after dispose; invalidateBounds, clip and detach need it set.
     */
    public LayoutHost container;

    public int scrollOffset = 0;

    public ScrollBar scrollBar;

    public int padding = 0;

    public int[] dirtyBounds;

    public int lineHeight = 0;

    public int[] savedBounds;

    public boolean highlighted = false;

    public Widget(final Host host) {
        super(host);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean isShown() {
        if (this.container != null && this.container.contains(this)) {
            return true;
        }
        return false;
    }

    public void dispose() {
        super.dispose();
        if (this.scrollBar != null) {
            this.scrollBar.release();
            this.scrollBar = null;
        }
        this.container = null;
        this.savedBounds = null;
        this.dirtyBounds = null;
    }

    public final void attach(final LayoutHost container) {
        final int[] values = this.host.getScript().values;
        if (container.isScreen()) {
            // On a screen savedBounds is the script array itself, so writes into that array, such
            // as paintBody filling a zero height, show up here. Elsewhere a copy is kept and
            // dirtyBounds is allocated.
            this.savedBounds = values;
        } else {
            this.savedBounds = new int[5];
            this.savedBounds[0] = values[0];
            this.savedBounds[1] = values[1];
            this.savedBounds[2] = values[2];
            this.savedBounds[3] = values[3];
            this.savedBounds[4] = values[4];
            this.dirtyBounds = new int[5];
        }
        super.onAttach();
        this.container = container;
        // The extra pixel covers the right and bottom edges, which drawRect in paintFrame also
        // touches.
        this.container.repaintArea(values[0], values[1], values[2] + 1, values[3] + 1);
    }

    public final void invalidateBounds() {
        final int[] savedBounds = this.savedBounds;
        // Repaints the saved box with a one-pixel margin on every side.
        this.container.repaintArea(savedBounds[0] - 1, savedBounds[1] - 1, savedBounds[2] + 2, savedBounds[3] + 2);
    }

    public final void paint(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int[] values = this.host.getScript().values;
        // clip trims the script array itself, so paintBody gets the trimmed box, and the trimmed
        // values stay in the script afterwards.
        this.clip(graphics, values);
        this.paintBody(graphics, values);
        if (this.highlighted) {
            paintFrame(graphics, values);
        } else {
            this.paintContent(graphics, values);
        }
        // Restores the caller's clip, so later widgets are not confined to this box.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void clip(final Graphics graphics, final int[] array) {
        // trim the area to the container's bounds
        if (!this.container.isScreen()) {
            final int[] bounds = this.container.getBounds();
            // With container x 10 and width 100, a widget at x 0 with width 50 becomes x 10 with
            // width 40.
            if (array[0] < bounds[0]) {
                array[2] -= bounds[0] - array[0];
                array[0] = bounds[0];
            }
            if (array[1] < bounds[1]) {
                array[3] -= bounds[1] - array[1];
                array[1] = bounds[1];
            }
            if (bounds[0] + bounds[2] < array[0] + array[2]) {
                array[2] -= array[0] + array[2] - (bounds[0] + bounds[2]);
            }
            if (bounds[1] + bounds[3] < array[1] + array[3]) {
                array[3] -= array[1] + array[3] - (bounds[1] + bounds[3]);
            }
        }
        this.container.getDisplay().clip(graphics, array);
    }

    public static void paintFrame(final Graphics graphics, final int[] array) {
        graphics.setColor(0xFF0000);
        graphics.drawRect(array[0], array[1], array[2], array[3]);
    }

    public void paintContent(final Graphics graphics, final int[] array) {
    }

    public void paintBody(final Graphics graphics, final int[] array) {
    }

    public static void paintLoading(final Graphics graphics, final int x, final int y) {
        graphics.setColor(0xFF0000);
        graphics.drawString("Loading...", x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void detach() {
        super.detach();
        final int[] values = this.host.getScript().values;
        // The container gets the box from the script so it can repaint the area the widget leaves.
        this.container.remove(this, values[0], values[1], values[2], values[3]);
        if (this.scrollBar != null) {
            this.scrollBar.reset();
        }
    }

    public void applyAttribute(final String s) {
        if (s == null || s.equals("VScroll")) {
            if (this.element.getAttribute("VScroll").equals("true")) {
                if (this.scrollBar == null) {
                    this.scrollBar = new ScrollBar(this);
                }
                this.scrollBar.vertical = true;
            } else if (this.scrollBar != null && this.scrollBar.horizontal) {
                this.scrollBar.vertical = false;
            } else {
                this.scrollBar = null;
            }
        }
        if (s == null || s.equals("HScroll")) {
            if (this.element.getAttribute("HScroll").equals("true")) {
                if (this.scrollBar == null) {
                    this.scrollBar = new ScrollBar(this);
                }
                this.scrollBar.horizontal = true;
            } else if (this.scrollBar != null && this.scrollBar.vertical) {
                this.scrollBar.horizontal = false;
            } else {
                this.scrollBar = null;
            }
        }
    }

    public final Image loadImage(final String s) {
        // The path is resolved through the element before the cache lookup.
        return ImageCache.getImage(this.element.resolve(s, this, null));
    }

    public final void highlight() {
        // The repaint lets paint draw the red frame in place of paintContent.
        this.highlighted = true;
        this.invalidateBounds();
    }

    public final void unhighlight() {
        this.highlighted = false;
        this.invalidateBounds();
    }

    public boolean handleKey(final int n) {
        return false;
    }

    public void onActivate() {
    }
}
