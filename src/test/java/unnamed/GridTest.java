package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GridTest {
    static Engine engine;

    @BeforeClass
    public static void boot() throws Exception {
        engine = Booted.boot();
    }


    private static int focused(String grid) {
        return Booted.count(Booted.paint(), Booted.widget(grid).host.getScript().values, c -> c == 0xFFEEAA);
    }

    @Test
    public void verticalCellsFollowTheKeysAndScroll() {
        Booted.showPage("vertical");
        GridMenu grid = (GridMenu) Booted.widget("vgrid");
        assertEquals(5, grid.cells.size());
        // 100% of the width, less 2
        assertEquals(grid.bounds[2] - 2, grid.cellWidth);
        assertEquals("First story", Booted.text("vsel"));
        int[] screen = Booted.paint();
        int[] b = grid.host.getScript().values;
        assertTrue(Booted.count(screen, b, c -> c == 0x3366CC) > 0);
        assertTrue(Booted.count(screen, b, c -> c == 0xFFCC00) > 0);
        Booted.press(Canvas.DOWN);
        assertEquals("2", engine.resolver.resolve("{$vmenu}", null, null));
        assertEquals("Second story", Booted.text("vsel"));
        // UP from the first cell wraps to the last, scrolled into view
        Booted.press(Canvas.UP);
        Booted.press(Canvas.UP);
        assertEquals("Fifth story", Booted.text("vsel"));
        assertTrue(focused("vgrid") > 0);
        // scrolled to the last row, the thumb reaches the end of the track
        screen = Booted.paint();
        assertEquals(0x663300, screen[(b[1] + b[3] - 2) * Booted.display.getWidth() + b[0] + b[2] - 1]);
    }

    @Test
    public void horizontalTableAndFlowMoveInTheirLayouts() {
        Booted.showPage("horizontal");
        Booted.press(Canvas.LEFT);
        assertEquals("Fifth story", Booted.text("hsel"));
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.RIGHT);
        assertEquals("Second story", Booted.text("hsel"));
        Booted.showPage("table");
        Booted.press(Canvas.DOWN);
        assertEquals("d", Booted.text("tsel"));
        Booted.press(Canvas.RIGHT);
        assertEquals("e", Booted.text("tsel"));
        Booted.press(Canvas.LEFT);
        assertEquals("d", Booted.text("tsel"));
        Booted.showPage("flow");
        Booted.press(Canvas.RIGHT);
        assertEquals("Bravo", Booted.text("fsel"));
        Booted.press(Canvas.DOWN);
        assertEquals("Delta", Booted.text("fsel"));
        assertTrue(focused("fgrid") > 0);
    }

    @Test
    public void timedTextFollowsTheAudioPausesAndStops() throws Exception {
        Booted.showPage("timedtext");
        MediaTimer captions = (MediaTimer) Booted.widget("captions");
        SoundPlayer audio = MediaTimer.getMedia(captions);
        assertEquals(audio, engine.findActor("Exectick").impl);
        assertEquals("First story", Booted.text("csel"));
        // a caption cell is sized to its title and shows it whole
        assertEquals("Charlie", Booted.field(captions.cells.elementAt(2), "text"));
        // pause and resume on the first page
        Booted.press(Canvas.DOWN);
        Booted.press(Canvas.DOWN);
        assertEquals("First story", Booted.text("csel"));
        Thread.sleep(3300);
        assertEquals("Second story", Booted.text("csel"));
        // DOWN pauses: the page and the audio stay
        Booted.press(Canvas.DOWN);
        long paused = audio.player.getMediaTime();
        Thread.sleep(500);
        assertEquals(paused, audio.player.getMediaTime());
        assertEquals("Second story", Booted.text("csel"));
        // while paused the keys move the page and the audio to its start
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.RIGHT);
        assertEquals("Fourth story", Booted.text("csel"));
        assertEquals(9000000L, audio.player.getMediaTime());
        Booted.press(Canvas.DOWN);
        Thread.sleep(2500);
        assertEquals("Fifth story", Booted.text("csel"));
        // the last page stops the timer
        assertNull(captions.timer);
    }

    @Test
    public void gridBranches() throws Exception {
        // an empty node set builds no cell and takes keys quietly
        GridMenu empty = grid("nodeSet:/news/none;layoutType:Table");
        assertEquals(0, empty.cells.size());
        empty.onIndexChanged(Booted.display.getKeyCode(Canvas.DOWN));
        // a percent cell size
        GridMenu half = grid("nodeSet:/news/item;cellWidthDefine:50%;cellHeight:10");
        assertEquals(half.bounds[2] / 2, half.cellWidth);
        // a Table with visibleRows only scrolls along x, one column of visibleRows cells at a time
        GridMenu rows = grid("nodeSet:/news/item;layoutType:Table;visibleRows:2;cellWidth:30;cellSpacing:2");
        assertEquals(1, rows.scrollVertical);
        assertEquals(32, rows.scrollStep);
        assertEquals(32 * (5 / 2 + 1), rows.scrollLength);
        // a cell's text is laid out once: the first cut fits
        new XmlResource(engine, "probe").parse(new ByteArrayInputStream("<p><i title='Breaking news from the city'/></p>".getBytes()));
        assertEquals("Breaking news from...", Booted.field(grid("nodeSet:probe:/p/i;cellWidth:110").cells.elementAt(0), "text"));
        // a scrolled Flow grid scrolled back sits where it was first laid out
        GridMenu flow = grid("nodeSet:/news/item;layoutType:Flow;cellWidth:50;cellHeight:18;cellSpacing:6");
        Object first = flow.cells.elementAt(0);
        Object top = Booted.field(first, "originY");
        Booted.display.attach(flow, 1);
        flow.select(1);
        flow.select(2);
        flow.select(0);
        assertEquals(top, Booted.field(first, "originY"));
        flow.detach();
        // a Flow whose rows all end by a break is centred by its widest row
        new XmlResource(engine, "rows").parse(new ByteArrayInputStream("<p><i title='Ab&lt;br&gt;'/><i title='Cd&lt;br&gt;'/></p>".getBytes()));
        GridMenu rowsEnded = grid("nodeSet:rows:/p/i;layoutType:Flow;cellWidth:40;cellHeight:18;cellSpacing:2");
        assertEquals((rowsEnded.bounds[2] - 42) / 2, rowsEnded.offsetX);
        // a node set that shrinks below the selected cell leaves the last cell selected
        XmlResource shrinking = new XmlResource(engine, "shrinking");
        shrinking.parse(new ByteArrayInputStream("<p><i title='A'/><i title='B'/><i title='C'/></p>".getBytes()));
        GridMenu shrunk = grid("nodeSet:shrinking:/p/i");
        Booted.display.attach(shrunk, 1);
        shrunk.select(2);
        shrinking.parse(new ByteArrayInputStream("<p><i title='A'/></p>".getBytes()));
        shrunk.reset();
        assertEquals(0, shrunk.selectedIndex);
        shrunk.detach();
    }

    @Test
    public void timedTextResumesOnItsFirstAndLastPage() throws Exception {
        Booted.showPage("timedtext");
        final Vector<Throwable> thrown = new Vector<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.addElement(e));
        new XmlResource(engine, "late").parse(new ByteArrayInputStream("<p><t title='One' begin='1500'/><t title='Two' begin='3000'/><t title='Three' begin='4500'/></p>".getBytes()));
        MediaTimer late = (MediaTimer) Booted.build(new DynamicMenu(engine), "name:late;Player:timedtext;ctrledMediaID:tick;layoutType:Flow;nodeSet:late:/p/t;cellTextValue:@title;beginValue:@begin;cellHeight:18", "0,0,100,40,1");
        Booted.display.attach(late, 1);
        late.start(0, 0);
        // paused and resumed before the first page begins, the first page stays
        Booted.press(Canvas.DOWN);
        Booted.press(Canvas.DOWN);
        assertEquals(0, late.selectedIndex);
        // resumed on the last page, the timer lives on with no page to move to
        Booted.press(Canvas.DOWN);
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.RIGHT);
        Booted.press(Canvas.DOWN);
        Thread.sleep(200);
        assertEquals(2, late.selectedIndex);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(0, thrown.size());
        late.dispose();
    }

    private static GridMenu grid(String props) {
        return (GridMenu) Booted.build(new DynamicMenu(engine), "name:probe;cellTextValue:@title;" + props, "0,0,100,60,1");
    }
}
