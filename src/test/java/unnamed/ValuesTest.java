/*
 * Checks, on a static engine booted once before all tests, how the engine fills values in:
 * variables and screen sizes in texts, expressions in scaled bounds, the integer expression
 * evaluator and its parse error, and path queries over XML data resources, including missing,
 * broken, freed and HTTP-loaded data. Pages shown through Booted stay current until another is
 * shown, so each test shows the page it reads first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ValuesTest {
    static Engine engine;

    @BeforeClass
    public static void boot() throws Exception {
        engine = Booted.boot();
    }


    @Test
    public void textsShowVariablesTextsSizesAndColours() throws Exception {
        Booted.showPage("values");
        assertEquals("Hello / Goodbye", Booted.text("v1"));
        // The expected text is built from the size the engine reports, so the test holds for any
        // screen.
        assertEquals("Screen " + engine.screenWidth + " x " + engine.screenHeight, Booted.text("v2"));
        assertEquals("margin 4, red #CC0000", Booted.text("v3"));
        assertEquals("Count is 3", Booted.text("v5"));
        // bounds "{$margin}*2+140,48,(40 div 2)-4,10": the fill is the colour named red
        int[] b = engine.findActor("Execv4").script.values;
        // Bounds are written for a 176-pixel-wide screen and scaled by screenWidth / 176:
        // {$margin}*2+140 = 4*2+140 = 148, and (40 div 2)-4 = 16, each multiplied before the
        // integer division.
        assertEquals(148 * engine.screenWidth / 176, b[0]);
        assertEquals(16 * engine.screenWidth / 176, b[2]);
        // Counting inside a 2-pixel inset leaves the box's edge pixels out, so only the fill is
        // measured.
        assertTrue(Booted.count(Booted.paint(), new int[] {b[0] + 2, b[1] + 2, b[2] - 4, b[3] - 4}, c -> c == 0xCC0000) > 0);
        // a DynamicMenu's index
        Booted.showPage("vertical");
        assertEquals("1", engine.resolver.resolve("{$vmenu}", null, null));
    }

    @Test
    public void expressionsAndTheirErrors() {
        // mod and div bind tighter than + and -: 7 mod 3 = 1 and (10*4) div 2 = 20, so 1 + 20 - 4
        // = 17.
        assertEquals(1 + 20 - 4, new ExprBuilder("7 mod 3+(10*4) div 2-4").evaluate());
        // A '-' right after '*' is read as the sign of the next number.
        assertEquals(-6, new ExprBuilder("3*-2").evaluate());
        // chains of '-', '/' and '*' then '/' are evaluated from the left
        assertEquals(3, new ExprBuilder("8-3-2").evaluate());
        assertEquals(10, new ExprBuilder("80 div 4 div 2").evaluate());
        assertEquals(4, new ExprBuilder("8*2/4").evaluate());
        // 3*-2 is -6, so 8 - -6 = 14.
        assertEquals(14, new ExprBuilder("8-3*-2").evaluate());
        try {
            // The bounds string is evaluated in the constructor; "3+" has no right operand, so
            // construction itself throws.
            new ScaledBounds(engine, "1,2,3+,4,0");
            fail("an expression that does not parse");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Unable to parse string"));
        }
    }

    @Test
    public void pathsSelectNodesOfTheXmlData() {
        Resolver r = engine.resolver;
        // Positions count from 1: item[1] is Alpha (see the pause test) and item[2] is Bravo.
        assertEquals("Bravo", r.resolve("/news/item[2]/@title", null, null));
        // A name before the colon picks which data resource the path reads.
        assertEquals("Third story", r.resolve("news:/news/item[@id='c']", null, null));
        assertEquals("Charlie", r.resolve("/news/item[@begin>5000]/@title", null, null));
        // an equal value does not pass > or <
        assertEquals("Charlie", r.resolve("/news/item[@begin>3000]/@title", null, null));
        assertEquals("a", r.resolve("/news/item[@title<'B']/@id", null, null));
        Vector items = r.resolveNodes("/news/item", null, null);
        assertEquals(5, items.size());
        assertEquals(0, new RecordFilter(items, "@title").items.size());
        // a node's text leaves out its comments and child elements
        new XmlResource(engine, "notes").parse(new ByteArrayInputStream("<notes><note>Meet at <!-- room? -->noon<b/></note></notes>".getBytes()));
        assertEquals("Meet at noon", r.resolve("notes:/notes/note", null, null));
        // a missing data file gives no document and no text
        XmlResource missing = new XmlResource(engine, "missing");
        missing.setAttribute("FileName", "resource:/missing.xml");
        assertNull(missing.load(null));
        // A path into absent data resolves to the empty string, not null.
        assertEquals("", r.resolve("missing:/news/item/@id", null, null));
        // data that does not parse is not kept half read
        new XmlResource(engine, "broken").parse(new ByteArrayInputStream("<d><msg>Half</msg><x>".getBytes()));
        assertEquals("", r.resolve("broken:/d/msg", null, null));
    }

    @Test
    public void dataMarkedFreeIsDroppedOnPauseAndReadAgain() {
        XmlResource news = (XmlResource) engine.xmlResources.get("news");
        assertEquals("Alpha", engine.resolver.resolve("/news/item[1]/@title", null, null));
        // pause() drops the document of this resource, which the news data marks as freeable.
        engine.pause();
        assertNull(news.document);
        // The next query reads the data again, so the value and a document come back.
        assertEquals("Alpha", engine.resolver.resolve("/news/item[1]/@title", null, null));
        assertTrue(news.document != null);
    }

    @Test
    public void httpDataShowsLoadingThenItsText() throws Exception {
        // The latch, handed to Booted.serve, holds the response back so the widget can be checked
        // while it is still loading.
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = Booted.serve("remote.xml", "text/xml", release);
        try {
            Booted.showPage("values");
            Widget v9 = Booted.widget("v9");
            assertTrue(v9.loading);
            assertTrue(Booted.count(Booted.paint(), v9.host.getScript().values, Booted.RED) > 0);
            release.countDown();
            // Polls at most 100 times 50 ms, five seconds, for the load to finish.
            for (int i = 0; i < 100 && v9.loading; i++) {
                Thread.sleep(50);
            }
            assertEquals("Served over HTTP", Booted.text("v9"));
            assertEquals(0, Booted.count(Booted.paint(), v9.host.getScript().values, Booted.RED));
        } finally {
            // Stopping with no delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
