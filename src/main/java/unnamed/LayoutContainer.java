/*
 * Lays out child widgets in a row or a column, keeps them sorted by position along the layout axis
 * and places each one after the previous one plus spacing. init must run before painting, because
 * it reads spacing and direction from the host (which must be a LayoutSpec), allocates the shared
 * bounds array and sets up the scroll bar. paintBody walks the children under the list's lock and
 * sums their extent. It paints the scroll bar when that sum is larger than the visible size.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * It's a widget that can contains other widgets.
 */

public final class LayoutContainer extends Widget implements LayoutHost {
    private Vector children = new Vector(5);
    private LayoutSpec layoutSpec;
    /**
     * A scratch rectangle ([0] x, [1] y, [2] width, [3] height) reused for every child and passed
     * to child.paintBody, which may change it.
     */
    private int[] bounds;
    private int spacing;
    private int direction;

    public LayoutContainer(Host spec) {
        super(spec);

        lineHeight = 20;
    }

    public final void init(Host spec) {
        host = spec;
        layoutSpec = (LayoutSpec) host;
        spacing = layoutSpec.spacing;
        // 1 is vertical and 2 is horizontal; 0 places children like 2 but configures no scroll bar
        // direction.
        direction = layoutSpec.direction;
        bounds = new int[5];

        // initialize the scrollbar.
        scrollBar = new ScrollBar(this);
        switch (direction) {
            case 1:
                scrollBar.vertical = true;
                break;

            case 2:
                scrollBar.horizontal = true;
                break;
        }
    }

    public final void paintBody(Graphics g, int[] b) {
        // Width and height start at -spacing, so the first child's "previous + spacing" step adds
        // zero and it starts exactly at the origin.
        bounds[3] = -spacing;
        bounds[2] = -spacing;

        int[] pos = host.getScript().values;
        int yPad = b[1] - pos[1];
        // These are the shifts of the painted origin from this container's script position;
        // children are moved by the same amounts on the cross axis. Example: b[1]=50 and pos[1]=30
        // give yPad=20, so a child at script y 35 paints at 55.
        int xPad = b[0] - pos[0];

        int vspace = 0;

        bounds[0] = b[0] - padding;
        // Only the main-axis start survives the loop: horizontal keeps this x (minus padding) and
        // replaces y for each child, and vertical keeps this y (minus the scroll offset) and
        // replaces x.
        bounds[1] = b[1] - scrollOffset;

        // A container not placed directly on a screen clips to its own rectangle here and restores
        // the parent's clip at the end.
        if (!container.isScreen()) {
            dirtyBounds[0] = b[0];
            dirtyBounds[1] = b[1];
            dirtyBounds[2] = pos[2];
            dirtyBounds[3] = pos[3];

            clip(g, dirtyBounds);
        }

        // paint each item.
        synchronized (children) {
            int max = children.size();
            for (int i = 0; i < max; i++) {
                Widget child = (Widget) children.elementAt(i);
                int values[] = child.host.getScript().values;

                switch (direction) {
                    case 0:
                    case 2:
                        // Each x is the previous x plus the previous width plus spacing: with
                        // spacing 4, a first child at x 10 with width 30 puts the second at 44.
                        bounds[0] += (bounds[2] + spacing);
                        bounds[1] = values[1] + yPad;
                        bounds[2] = values[2];
                        bounds[3] = values[3];
                        break;

                    case 1:
                        bounds[0] = values[0] + xPad;
                        bounds[1] += (bounds[3] + spacing);
                        bounds[2] = values[2];
                        // Height is 0 before the child paints, so the next y uses whatever height
                        // the child leaves in [3]; ShapeRenderer fills in its script height, for
                        // example.
                        bounds[3] = 0;
                        break;
                }

                child.paintBody(g, bounds);

                switch (direction) {
                    case 0:
                    case 2:
                        vspace += (bounds[2] + spacing);
                        break;

                    case 1:
                        vspace += (bounds[3] + spacing);
                        break;
                }
            }
        }

        // The trailing spacing is removed: three children 20 high with spacing 5 give 75 - 5 = 70.
        vspace -= spacing;
        int height = 0;

        // check the scroll bar.
        switch (direction) {
            case 1:
                height = pos[3];
                break;

            case 2:
                height = pos[2];
                break;
        }

        b[3] = pos[3];

        // The painted rectangle is recorded only when it is shifted from the script position;
        // getBounds falls back to it when dirtyBounds is null.
        if (yPad != 0 || xPad != 0) {
            savedBounds[0] = b[0];
            savedBounds[1] = b[1];
            savedBounds[2] = b[2];
            savedBounds[3] = b[3];
        }

        if (vspace > height) {
            if (direction == 1) {  // vertical layout
                // The first argument is the end coordinate of the content: the summed extent plus
                // the start on that axis.
                scrollBar.paint(vspace + b[1], b, g, true);
            } else { // horizontal
                scrollBar.paint(vspace + b[0], b, g, false);
            }
        }

        if (!container.isScreen()) {        // paint the container frame
            int[] db = container.getBounds();
            dirtyBounds[0] = db[0];
            dirtyBounds[1] = db[1];
            dirtyBounds[2] = db[2];
            dirtyBounds[3] = db[3];
            container.clip(g, dirtyBounds);
        }
    }

    public final void clear() {
        super.clear();
        layoutSpec = null;
        children.removeAllElements();
        // After clear the list is null, so this container cannot be attached to or painted again.
        children = null;
        dirtyBounds = null;
        bounds = null;
    }

    public final int mapX(int xpos) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final int mapY(int ypos) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void remove(Bounds widget, int x, int y, int width, int height) {
        children.removeElement(widget);
        repaintArea(x, y, width + 1, height + 1);
    }

    public final void attach(Widget widget, int zOrder) {
        if (widget != null) {
            int max = children.size();
            boolean dirty = false;

            // The first child is appended without sorting and never causes a repaint.
            if (max == 0) {
                children.addElement(widget);
            } else {
                dirty = insertSorted(widget, max);
            }

            widget.attach(this);

            // The new widget went in before existing children and moved them, so the whole
            // container area is repainted through the parent.
            if (dirty) {
                // invalidate the parent layout.
                int[] b = getBounds();
                container.repaintArea(b[0], b[1], b[2] + 1, b[3] + 1);
            }
        }
    }

    /**
     * Scans from the end while the new coordinate is smaller, so equal values go after the
     * existing ones and the order stays stable. The list must already be sorted. Example: children
     * at y 0, 40, 80 and a new 40 stop at index 1; the new one goes in at 2, and the result is
     * true because 2 < 3.
     */
    private boolean insertSorted(Bounds newItem, int itemCount) {
        int axis = (direction == 1) ? 1 : 0;
        int xValue = newItem.host.getScript().values[axis];

        int i = itemCount - 1;
        while (i >= 0) {
            int yValue = ((Bounds) children.elementAt(i)).host.getScript().values[axis];
            if (xValue < yValue) {
                i--;
            } else {
                break;
            }
        }

        children.insertElementAt(newItem, ++i);

        return i < itemCount;
    }

    public final boolean contains(Bounds widget) {
        return children.contains(widget);
    }

    public final KeyManager getDisplay() {
        return container.getDisplay();
    }

    public final void repaintArea(int x, int y, int w, int h) {
        container.getDisplay().repaintArea(x, y, w, h);
    }

    public final boolean isScreen() {
        return false;
    }

    public final int[] getBounds() {
        // After clear has nulled dirtyBounds, this returns the last saved rectangle.
        return dirtyBounds != null ? dirtyBounds : savedBounds;
    }
}
