package unnamed;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Boots the MIDlet in MicroEmulator's headless host, once for the test JVM, and reaches its
 * engine through the displayed KeyManager.
 */
final class Booted {
    static KeyManager display;
    static Engine engine;

    static synchronized Engine boot() throws Exception {
        if (engine == null) {
            new Thread() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "tellazo.mobile.application.Ctmanmobile"});
                }
            }.start();
            // the engine is read off the MIDlet: asking Display for it before the MIDlet runs
            // would give another Display
            for (int i = 0; i < 600 && (display == null || !display.isShown()); i++) {
                Thread.sleep(50);
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet != null) {
                    Field field = midlet.getClass().getDeclaredField("engine");
                    field.setAccessible(true);
                    Engine started = (Engine) field.get(midlet);
                    display = started == null ? null : started.display;
                }
            }
            engine = display.engine;
            Thread.sleep(300);
        }
        return engine;
    }

    /**
     * The node of that id, searched from the root.
     */
    static MenuItem item(String id) {
        return find(engine.root, id);
    }

    private static MenuItem find(MenuItem item, String id) {
        if (id.equals(item.id)) {
            return item;
        }
        for (int i = 0; item.children != null && i < item.children.size(); i++) {
            MenuItem found = find((MenuItem) item.children.elementAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Shows the pages without waiting for the intro to end, on the page of that id.
     */
    static void showPage(String id) {
        engine.root.deselect();
        MenuItem pages = item("pages");
        pages.select();
        pages.selectChild(item(id));
    }

    static Widget widget(String id) {
        return (Widget) engine.findActor("Exec" + id).impl;
    }

    /**
     * Serves src/main/resources/NAME at http://localhost:8080/NAME, each answer once release is
     * counted down.
     */
    static HttpServer serve(String name, String type, CountDownLatch release) throws Exception {
        byte[] body = Files.readAllBytes(Paths.get("src/main/resources", name));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/" + name, exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    /**
     * The renderer the program builds for the element with those properties and bounds, its
     * attributes applied.
     */
    static Bounds build(BaseComponent element, String props, String bounds) {
        element.parseProperties(props);
        ExecActor actor = new ExecActor(engine);
        actor.element = element;
        actor.script = new ScaledBounds(engine, bounds);
        Bounds impl = actor.getImpl();
        impl.initFromProperties();
        return impl;
    }

    /**
     * A private field of the program's object, such as the text a grid cell shows.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * The text a TextWidget shows.
     */
    static String text(String id) {
        return ((TextWidget) widget(id)).resolveText().trim();
    }

    static void press(int gameAction) {
        display.keyPressed(display.getKeyCode(gameAction));
    }

    /**
     * The screen as the display paints it, 0xRRGGBB by row.
     */
    static final IntPredicate RED = c -> (c >> 16) > 0xB0 && (c & 0xFF) < 0x60;

    static int[] paint() {
        int w = display.getWidth();
        int h = display.getHeight();
        Image image = Image.createImage(w, h);
        display.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /**
     * How many pixels of the area pass the test.
     */
    static int count(int[] screen, int[] b, IntPredicate color) {
        int w = display.getWidth();
        int n = 0;
        for (int y = Math.max(0, b[1]); y < Math.min(display.getHeight(), b[1] + b[3]); y++) {
            for (int x = Math.max(0, b[0]); x < Math.min(w, b[0] + b[2]); x++) {
                if (color.test(screen[y * w + x])) {
                    n++;
                }
            }
        }
        return n;
    }
}
