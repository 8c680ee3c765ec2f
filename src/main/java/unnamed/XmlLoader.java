package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;

/**
 * Reads XML data from a URL on its own thread, then tells the scope that waited for it.
 */
public final class XmlLoader {
    public Engine engine;

    public XmlLoader(Engine engine) {
        this.engine = engine;
    }

    public final void load(final XmlResource resource, final Scope scope, final String url) {
        new Thread() {
            public void run() {
                try {
                    InputConnection connection = (InputConnection) Connector.open(url);
                    InputStream in = connection.openInputStream();
                    resource.parse(in);
                    connection.close();
                    // the scope repaints on the thread that paints; data that did not parse is
                    // read again only by a later load, not by this scope's reset
                    if (resource.document == null) {
                        return;
                    }
                    Display.getDisplay(engine.midlet).callSerially(new Runnable() {
                        public void run() {
                            scope.reset();
                            engine.display.repaint();
                        }
                    });
                } catch (Exception e) {
                    Log.log("XmlLoader " + url, e);
                }
            }
        }.start();
    }
}
