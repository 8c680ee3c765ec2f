/*
 * Paints a rectangle, rounded rectangle or ellipse for an actor's component, with an outline in
 * LinePaint and an optional interior fill in FillPaint. The shape kind and fill colour are read
 * once, on the first applyAttribute call with a null value, and kept in shape and fillPaint. Line
 * width, arc sizes and line colour are read again on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShapeRenderer extends Widget {
    /**
     * -1 means not yet resolved; 0 is a rectangle, 1 a rounded rectangle, 2 an ellipse.
     */
    public int shape = -1;
    /**
     * -1 means no fill.
     */
    public int fillPaint = -1;

    public ShapeRenderer(ExecActor actor) {
        super(actor);
    }

    public final void applyAttribute(String value) {
        if (value == null && shape == -1) {
            String type = element.type;
            // This test is case-sensitive, unlike ExecActor's lowercase match, so a type spelled
            // "roundrectangle" draws as a plain rectangle.
            if (type.equals("RoundRectangle")) {
                shape = 1;
            } else if (type.equals("Ellipse")) {
                shape = 2;
            } else {
                shape = 0;
            }

            fillPaint = element.getColorAttribute("FillPaint");
        }

        super.applyAttribute(value);
    }

    public final void paintBody(Graphics g, int[] b) {
        // A height of 0, as a vertical LayoutContainer passes, is replaced by the script height
        // and written back into the caller's array.
        b[3] = (b[3] == 0) ? host.getScript().values[3] : b[3];

        int lineWidth = element.getIntAttribute("LineWidth");
        int arcWidth = element.getIntAttribute("ArcWidth");
        int arcHeight = element.getIntAttribute("ArcHeight");
        int color = element.getColorAttribute("LinePaint");

        // Without LinePaint, or with lineWidth 0, no outline is drawn, but the fill below still
        // runs, inset by lineWidth.
        if (color != -1) {
            g.setColor(color);

            if (lineWidth > 0) {
                // With a fill, the outline pass fills the whole shape in line colour and the fill
                // pass covers it inset, leaving a border lineWidth wide: 100x40 with width 3 gets
                // a 94x34 fill at +3,+3.
                if (fillPaint != -1) {
                    switch (shape) {
                        case 1:
                            g.fillRoundRect(b[0], b[1], b[2], b[3], arcWidth, arcHeight);
                            break;

                        case 2:
                            g.fillArc(b[0], b[1], b[2], b[3], 0, 360);
                            break;

                        default:
                            g.fillRect(b[0], b[1], b[2], b[3]);
                    }

                } else {
                    // Without a fill, rounded shapes and ellipses get a one-pixel outline whatever
                    // the width; only rectangles honour lineWidth.
                    switch (shape) {
                        case 1:
                            g.drawRoundRect(b[0], b[1], b[2], b[3], arcWidth, arcHeight);
                            break;

                        case 2:
                            g.drawArc(b[0], b[1], b[2], b[3], 0, 360);
                            break;

                        default:
                            // draw til line width
                            for (int i = 0; i < lineWidth; i++) {
                                // Each pass moves one pixel inward and shrinks by two: width 2
                                // draws (x, y, w, h) and then (x+1, y+1, w-2, h-2).
                                g.drawRect(b[0] + i, b[1] + i, b[2] - i * 2, b[3] - i * 2);
                            }
                    }
                }
            }
        }

        if (fillPaint != -1) {
            g.setColor(fillPaint);

            switch (shape) {
                case 1:
                    // The arc sizes shrink by lineWidth so the inner corners follow the outline.
                    g.fillRoundRect(b[0] + lineWidth,
                            b[1] + lineWidth,
                            b[2] - 2 * lineWidth,
                            b[3] - 2 * lineWidth,
                            arcWidth - lineWidth,
                            arcHeight - lineWidth);
                    break;

                case 2:
                    g.fillArc(b[0] + lineWidth,
                            b[1] + lineWidth,
                            b[2] - 2 * lineWidth,
                            b[3] - 2 * lineWidth,
                            0, 360);
                    break;

                default:
                    g.fillRect(b[0] + lineWidth,
                            b[1] + lineWidth,
                            b[2] - 2 * lineWidth,
                            b[3] - 2 * lineWidth);
            }
        }
    }
}
