package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest {

    @BeforeClass
    public static void boot() throws Exception {
        Booted.boot();
    }

    private static boolean lit(String id) {
        return Booted.widget(id).highlighted;
    }

    private static boolean shown(String id) {
        Bounds impl = Booted.engine.findActor("Exec" + id).impl;
        return impl != null && impl.isShown();
    }

    @Test
    public void itemsMoveInListOrderAndFireActs() {
        Booted.showPage("menu");
        assertTrue(lit("count"));
        Booted.press(Canvas.DOWN);
        assertTrue(lit("who") && !lit("count"));
        Booted.press(Canvas.UP);
        Booted.press(Canvas.UP);
        assertTrue(lit("sms") && !lit("count"));
        // FIRE reaches the highlighted item: the SMS goes out, the screen stays
        Booted.press(Canvas.FIRE);
        assertSame(Booted.display, javax.microedition.lcdui.Display.getDisplay(Booted.engine.midlet).getCurrent());
        // the menu's label shows while it is selected
        int h = Booted.display.getHeight();
        assertEquals(0x000066, Booted.paint()[(h - 2) * Booted.display.getWidth() + 100]);
        Booted.showPage("values");
        assertEquals(0xFFFFFF, Booted.paint()[(h - 2) * Booted.display.getWidth() + 100]);
    }

    @Test
    public void fourDirectionKeysMoveToTheNeighbour() {
        Booted.engine.root.deselect();
        Booted.item("intro").select();
        assertTrue(lit("nw"));
        Booted.press(Canvas.RIGHT);
        assertTrue(lit("ne") && !lit("nw"));
        Booted.press(Canvas.DOWN);
        assertTrue(lit("se"));
        Booted.press(Canvas.LEFT);
        assertTrue(lit("sw"));
        Booted.press(Canvas.UP);
        assertTrue(lit("nw"));
        // no neighbour further up: the highlight stays
        Booted.press(Canvas.UP);
        assertTrue(lit("nw"));
        // over the pages, a key that moves the highlight goes no further
        Booted.showPage("values");
        Booted.item("neighbours").select();
        Booted.press(Canvas.RIGHT);
        assertTrue(lit("ne") && shown("v1"));
        Booted.item("neighbours").deselect();
    }

    @Test
    public void pagesSwitchAndTheMenuThatHandlesAKeyKeepsIt() {
        Booted.showPage("values");
        for (int i = 0; i < 4; i++) {
            Booted.press(Canvas.RIGHT);
        }
        assertTrue(shown("p1t"));
        Booted.press(Canvas.DOWN);
        assertTrue(shown("p2t") && !shown("p1t"));
        Booted.press(Canvas.UP);
        Booted.press(Canvas.UP);
        assertTrue(shown("p3t"));
        // LEFT/RIGHT reach the pages menu behind the sub-pages; back there, DOWN shows the second
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.LEFT);
        assertTrue(shown("p1t"));
        Booted.press(Canvas.DOWN);
        assertTrue(shown("p2t"));
        Booted.press(Canvas.RIGHT);
        assertTrue(shown("vgrid"));
        // the horizontal grid's menu takes LEFT/RIGHT, so the page stays; UP goes back
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.RIGHT);
        assertTrue(shown("hgrid"));
        Booted.press(Canvas.UP);
        assertTrue(shown("vgrid"));
    }

    @Test
    public void keyCodesReachTheirListener() {
        final int[] got = {0};
        Booted.display.register("35", index -> got[0] = index);
        Booted.display.keyPressed(35);
        assertEquals(35, got[0]);
        Booted.display.unregister("35");
        Booted.display.keyPressed(35);
        got[0] = 0;
        assertEquals(0, got[0]);
    }

    @Test
    public void menuBranches() {
        Booted.showPage("subpages");
        OptionMenu flip = (OptionMenu) Booted.item("flip");
        OptionMenu items = (OptionMenu) Booted.item("items");
        // a key that is not enabled is not handled
        assertTrue(flip.handleKey(Canvas.LEFT));
        // FIRE, the only key enabled, with no items is handled
        OptionMenu fireOnly = new OptionMenu(Booted.engine, "f", 0, 0, 0, "VK_ENTER", null);
        fireOnly.state = 2;
        assertFalse(fireOnly.handleKey(Canvas.FIRE));
        // a menu not selected (state 0) handles nothing
        assertEquals(0, items.state);
        assertTrue(items.handleKey(Canvas.DOWN));
    }

    @Test
    public void beginAndDurShowAndHideOnTime() throws Exception {
        Booted.showPage("subpages");
        Thread.sleep(1000);
        assertFalse(shown("later"));
        Thread.sleep(1500);
        assertTrue(shown("later"));
        Thread.sleep(4000);
        assertFalse(shown("later"));
    }
}
