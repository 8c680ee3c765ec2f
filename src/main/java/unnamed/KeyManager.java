/*
 * Full-screen canvas that acts as the top-level layout host, mapping coordinates unchanged. paint
 * fills the canvas white, draws the attached widgets in ascending z order, and then draws a bar
 * along the bottom edge for each registered menu that has a label. A key press first reaches the
 * listener registered under that key code. Its game action then goes to the menus, newest first,
 * until one of them returns false from handleKey. Exit destroys the engine and ends the MIDlet.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The screen: it paints the attached widgets and the labels of the selected menus, and hands each
 * key to the listener registered for its code and to the selected menus.
 */
public final class KeyManager extends Canvas implements LayoutHost, CommandListener {
    public Engine engine;
    /**
     * Keyed by the decimal string of a key code; registering the same code again replaces the
     * earlier listener.
     */
    private final Hashtable listeners = new Hashtable(4);
    private final Vector menus = new Vector(2);
    /**
     * Ordered by the fifth bounds value, painted first to last.
     */
    private final Vector widgets = new Vector(8);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private final Command traceCommand = new Command("Trace", Command.SCREEN, 2);

    public KeyManager(Engine engine) {
        this.engine = engine;
        addCommand(exitCommand);
        addCommand(traceCommand);
        setCommandListener(this);
    }

    public final void register(String keyCode, IndexListener listener) {
        listeners.put(keyCode, listener);
    }

    public final void unregister(String keyCode) {
        listeners.remove(keyCode);
    }

    /**
     * The menu selected last is asked first.
     */
    public final void register(MenuItem menu) {
        // A menu already registered keeps its place.
        if (!menus.contains(menu)) {
            menus.insertElementAt(menu, 0);
        }
        repaint();
    }

    public final void unregister(MenuItem menu) {
        menus.removeElement(menu);
        repaint();
    }

    protected final void keyPressed(int keyCode) {
        IndexListener listener = (IndexListener) listeners.get(String.valueOf(keyCode));
        if (listener != null) {
            listener.onIndexChanged(keyCode);
        }
        int action = getGameAction(keyCode);
        // A copy is taken so that handlers can register or unregister menus while the loop runs.
        Object[] selected = new Object[menus.size()];
        menus.copyInto(selected);
        for (int i = 0; i < selected.length; i++) {
            // false means the key was consumed; MenuItem's default of true passes it on.
            if (!((MenuItem) selected[i]).handleKey(action)) {
                break;
            }
        }
        repaint();
    }

    protected final void paint(Graphics g) {
        // The clip is widened to the whole canvas before painting the background.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        synchronized (widgets) {
            for (int i = 0; i < widgets.size(); i++) {
                ((Widget) widgets.elementAt(i)).paint(g);
            }
        }
        // Reset after the widgets, since they may narrow the clip.
        g.setClip(0, 0, getWidth(), getHeight());
        for (int i = 0; i < menus.size(); i++) {
            MenuItem menu = (MenuItem) menus.elementAt(i);
            if (menu.label != null) {
                // Bars hug the bottom edge; for example, a canvas 320 high with menu height 20
                // puts the bar at y 300.
                int y = getHeight() - menu.height;
                g.setColor(0x000066);
                g.fillRect(menu.xpos, y, menu.width, menu.height);
                g.setColor(0xFFFFFF);
                g.drawString(menu.label, menu.xpos + 2, y + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            engine.destroy();
            engine.midlet.notifyAppDestroyed();
        } else if (command == traceCommand) {
            Log.showTrace(engine.midlet);
        }
    }

    public final int[] getBounds() {
        return new int[] {0, 0, getWidth(), getHeight(), 0};
    }

    public final void attach(Widget widget, int zOrder) {
        synchronized (widgets) {
            int i = widgets.size();
            // New widgets go after every widget whose z order is no greater, so equal z values
            // paint in attach order; with z values [1,3,5], a new z of 3 lands at index 2.
            while (i > 0 && ((Widget) widgets.elementAt(i - 1)).host.getScript().values[4] > zOrder) {
                i--;
            }
            widgets.insertElementAt(widget, i);
        }
        widget.attach(this);
    }

    public final int mapX(int x) {
        return x;
    }

    public final int mapY(int y) {
        return y;
    }

    public final boolean contains(Bounds widget) {
        return widgets.contains(widget);
    }

    /**
     * Takes the widget off the screen and repaints the area it had.
     */
    public final void remove(Bounds widget, int x, int y, int w, int h) {
        synchronized (widgets) {
            widgets.removeElement(widget);
        }
        // One pixel is added to each size, matching the extra pixel that clip applies.
        repaintArea(x, y, w + 1, h + 1);
    }

    public final boolean isScreen() {
        return true;
    }

    public final KeyManager getDisplay() {
        return this;
    }

    public final void repaintArea(int x, int y, int w, int h) {
        repaint(x, y, w, h);
    }

    public final void clip(Graphics graphics, int[] bounds) {
        graphics.setClip(bounds[0], bounds[1], bounds[2] + 1, bounds[3] + 1);
    }
}
