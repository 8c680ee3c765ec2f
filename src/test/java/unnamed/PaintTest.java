package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaintTest {
    static int[] screen;

    @BeforeClass
    public static void boot() throws Exception {
        Booted.boot();
    }

    private static int[] box(String id) {
        return Booted.engine.findActor("Exec" + id).script.values;
    }

    private static int at(int x, int y) {
        return screen[y * Booted.display.getWidth() + x];
    }

    private static int count(String id, int color) {
        return Booted.count(screen, box(id), c -> c == color);
    }

    @Test
    public void textWrapsIndentsAlignsAndScrolls() {
        Booted.showPage("texts");
        screen = Booted.paint();
        int[] t1 = box("t1");
        // the list image sits at the top left, the lines beside it start after it
        assertEquals(0x3366CC, at(t1[0] + 8, t1[1] + 8));
        // the text overflows: the scroll bar runs down the right edge, its thumb at the top
        assertEquals(0x663300, at(t1[0] + t1[2] - 2, t1[1] + 1));
        assertEquals(0xCCCCCC, at(t1[0] + t1[2] - 2, t1[1] + t1[3] - 2));
        // centred blue text: none in the outer eighths of the box
        int[] t2 = box("t2");
        int[] left = {t2[0], t2[1], t2[2] / 8, t2[3]};
        assertTrue(count("t2", 0x0000FF) > 20);
        assertEquals(0, Booted.count(screen, left, c -> c != 0xFFFFFF));
    }

    @Test
    public void bitmapTextDrawsTheStripFontCells() {
        Booted.engine.root.deselect();
        Booted.engine.root.select();
        screen = Booted.paint();
        int[] b = box("title");
        BitmapFont font = FontCache.getInstance().getFont("strip");
        int width = font.stringWidth("Presentation");
        assertEquals(12 * 7, width);
        int[] drawn = {b[0], b[1], width, font.lineHeight};
        int[] after = {b[0] + width, b[1], b[2] - width, b[3]};
        assertTrue(Booted.count(screen, drawn, c -> c != 0xDDDDFF) > 100);
        assertEquals(0, Booted.count(screen, after, c -> c != 0xDDDDFF));
    }

    @Test
    public void aListImageSitsOnTheSideItsLinesLeaveFree() throws Exception {
        Booted.engine.root.deselect();
        Widget bitmap = build("BitmapText", "TextValue:AB;ListImage:/icon.png;Alignment:right;FontFamily:strip", "4,20,100,40,1");
        Widget text = build("Text", "TextValue:Ab;ListImage:/icon.png;Alignment:right;LinePaint:0", "4,70,100,40,1");
        StringBuffer words = new StringBuffer("W0");
        for (int i = 1; i < 130; i++) {
            words.append(" W").append(i);
        }
        Widget narrow = build("BitmapText", "TextValue:" + words + ";FontFamily:strip", "120,20,20,40,1");
        screen = Booted.paint();
        // right-aligned lines leave the right side to the image, inside the box
        for (Widget right : new Widget[] {bitmap, text}) {
            int[] b = right.host.getScript().values;
            assertEquals(0x3366CC, at(b[0] + b[2] - 8, b[1] + 8));
        }
        // one word a line: 130 lines
        assertEquals(130, ((java.util.Vector) Booted.field(narrow, "lines")).size());
        bitmap.detach();
        text.detach();
        narrow.detach();
    }

    private static Widget build(String type, String props, String bounds) {
        Widget widget = (Widget) Booted.build(new BaseComponent(Booted.engine, type), props, bounds);
        Booted.display.attach(widget, 1);
        return widget;
    }

    @Test
    public void imagesFitTheirBoxes() {
        Booted.showPage("shapes");
        screen = Booted.paint();
        // center: the 42x32 photo in the middle, white around it
        int[] b = box("i1");
        assertEquals(0xFFFFFF, at(b[0] + 2, b[1] + 1));
        assertTrue(at(b[0] + b[2] / 2, b[1] + b[3] / 2) != 0xFFFFFF);
        // repeating: 16x16 icons tile the box
        b = box("i2");
        assertEquals(0x3366CC, at(b[0] + 8, b[1] + 8));
        assertEquals(0x3366CC, at(b[0] + 16 * 4 + 8, b[1] + 16 + 8));
        // rescaling: the photo fills the box to its far corner
        b = box("i3");
        assertTrue(at(b[0] + b[2] - 1, b[1] + b[3] - 1) != 0xFFFFFF);
        // top-left: the photo's black border at the origin, white past its size
        b = box("i4");
        assertEquals(0x000000, at(b[0], b[1]));
        assertEquals(0xFFFFFF, at(b[0] + 60, b[1] + 20));
        // rescaling with a scroll bar: a photo larger than its box keeps its size, as it will
        // after a reset
        ImageWidget small = (ImageWidget) Booted.build(new BaseComponent(Booted.engine, "Image"), "FileName:/photo.png;fit:rescaling;VScroll:true", "4,4,20,24,1");
        assertEquals(42, small.image.getWidth());
    }

    @Test
    public void shapesFillAndOutline() {
        Booted.showPage("shapes");
        screen = Booted.paint();
        int[] b = box("s1");
        // LineWidth 2: two black rows, then the fill
        assertEquals(0x000000, at(b[0] + 10, b[1] + 1));
        assertEquals(0xFFCC00, at(b[0] + 10, b[1] + 2));
        b = box("s2");
        assertEquals(0x0000CC, at(b[0] + b[2] / 2, b[1] + b[3] / 2));
        assertEquals(0xFFFFFF, at(b[0], b[1]));
        b = box("s3");
        assertEquals(0x008800, at(b[0] + b[2] / 2, b[1] + b[3] / 2));
        assertEquals(0xCC0000, at(b[0] + b[2] / 2, b[1] + 1));
        assertEquals(0xFFFFFF, at(b[0] + 1, b[1] + 1));
        // no fill: only the blue outline
        b = box("s4");
        assertEquals(0x0000CC, at(b[0] + 2, b[1] + 2));
        assertEquals(0xFFFFFF, at(b[0] + b[2] / 2, b[1] + b[3] / 2));
    }

    @Test
    public void layoutsStackTheirChildren() {
        Booted.showPage("texts");
        screen = Booted.paint();
        int[] column = Booted.item("column").host.getScript().values;
        int line = Booted.widget("c1").lineHeight;
        // the rectangle follows the text's lines and the spacing of 4
        int y = column[1];
        while (at(column[0] + 10, y) != 0x0000CC) {
            y++;
        }
        assertTrue(y > column[1] + 4 && (y - column[1] - 4) % line == 0);
        assertEquals(0x99CCFF, at(column[0] + 10, y + 5));
        // the children overflow the column: its scroll bar
        assertEquals(0x663300, at(column[0] + column[2] - 2, column[1] + 1));
        int[] row = Booted.item("row").host.getScript().values;
        int w = box("r1")[2];
        assertEquals(0xCC0000, at(row[0] + 2, row[1] + 5));
        assertEquals(0x008800, at(row[0] + w + 4 + 2, row[1] + 5));
        assertEquals(0x0000CC, at(row[0] + 2 * (w + 4) + 2, row[1] + 5));
        assertEquals(0x663300, at(row[0] + 1, row[1] + row[3] - 2));
    }
}
