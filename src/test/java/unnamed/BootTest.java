package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BootTest {

    @Test
    public void theResourceFileAndTheSceneReachTheScreen() throws Exception {
        Engine engine = Booted.boot();
        // header: design size 176x208 scales the scene to the canvas
        assertEquals(208, engine.designHeight);
        int[] title = engine.findActor("Exectitle").script.values;
        assertEquals(2 * engine.screenHeight / 208, title[1]);
        // _FNT and the first _T: the title's glyphs cover part of the bar
        int[] screen = Booted.paint();
        assertTrue(title[2] * title[3] - Booted.count(screen, title, c -> c == 0xDDDDFF) > 100);
        // _V picks English, the second _T adds "bye", _C and _S give colours and sizes
        assertEquals("Hello / Goodbye #CC0000 4", engine.resolver.resolve("{$hello} / {$bye} {$red} {$margin}", null, null));
        // the intro of scene.xml is shown, its first item highlighted
        Widget first = Booted.widget("nw");
        assertTrue(first.isShown() && first.highlighted);
    }
}
