package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar along the right (vertical) or bottom (horizontal) edge, with a thumb that shows which
 * part of the content the owner's scroll offset brings into view.
 */
public final class ScrollBar {
    public Widget owner;
    public boolean vertical = false;
    public boolean horizontal = false;

    public ScrollBar(Widget owner) {
        this.owner = owner;
    }

    /**
     * end is where the content ends (an y for vertical, an x otherwise); b is the visible box.
     */
    public final void paint(int end, int[] b, Graphics g, boolean vertical) {
        int length = vertical ? b[3] : b[2];
        int content = end - (vertical ? b[1] : b[0]);
        if (content <= 0) {
            return;
        }
        int thumb = length * length / content;
        int offset = (vertical ? owner.scrollOffset : owner.scrollX) * length / content;
        g.setColor(0xCCCCCC);
        if (vertical) {
            g.fillRect(b[0] + b[2] - 3, b[1], 3, length);
            g.setColor(0x663300);
            g.fillRect(b[0] + b[2] - 3, b[1] + offset, 3, thumb);
        } else {
            g.fillRect(b[0], b[1] + b[3] - 3, length, 3);
            g.setColor(0x663300);
            g.fillRect(b[0] + offset, b[1] + b[3] - 3, thumb, 3);
        }
    }

    public final void reset() {
        owner.scrollOffset = 0;
        owner.scrollX = 0;
        owner.scrollY = 0;
    }

    public final void release() {
        owner = null;
    }
}
