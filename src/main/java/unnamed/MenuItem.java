package unnamed;

import java.util.Vector;

/**
 * A node of the presentation. A leaf shows its host's renderer; a par shows all its children,
 * a seq or excl one at a time. Each child shows begin ms after its parent and, with a dur, hides
 * dur ms later.
 */
public class MenuItem implements Selectable {
    public Engine engine;
    public String id;
    public int width;
    public int height;
    public int xpos;
    public String label;
    /**
     * 2 while shown, 0 otherwise.
     */
    public int state = 0;
    public String containerType = "par";
    /**
     * Null for a leaf.
     */
    public Vector children;
    /**
     * The leaf's ExecActor, or the LayoutSpec of a Layout node.
     */
    public Host host;
    /**
     * The container the renderer attaches into; null for the display.
     */
    public LayoutHost layout;
    public MenuItem parent;
    public long begin = 0;
    public long dur = 0;
    private Selectable current;
    private final Vector tasks = new Vector(2);

    public MenuItem(Engine engine, String id, int width, int height, int xpos, String label) {
        this.engine = engine;
        this.id = id;
        this.width = width;
        this.height = height;
        this.xpos = xpos;
        this.label = label;
    }

    public boolean isSelectable() {
        return host instanceof ExecActor;
    }

    public void select() {
        state = 2;
        if (host != null) {
            Bounds impl = host.getImpl();
            if (children == null) {
                impl.initFromProperties();
            }
            if (impl instanceof Widget) {
                (layout == null ? engine.display : layout).attach((Widget) impl, host.getScript().values[4]);
            }
            if (children == null) {
                impl.start(0, 0);
            }
        }
        if (children != null && children.size() > 0) {
            if (containerType.equals("seq") || containerType.equals("excl")) {
                selectChild((Selectable) children.elementAt(0));
            } else {
                for (int i = 0; i < children.size(); i++) {
                    schedule((MenuItem) children.elementAt(i));
                }
            }
        }
    }

    private void schedule(MenuItem child) {
        if (child.begin > 0) {
            DelayedAction show = new DelayedAction(child, DelayedAction.KIND_SHOW);
            tasks.addElement(show);
            engine.timer.schedule(show, child.begin);
        } else {
            child.select();
        }
        if (child.dur > 0) {
            DelayedAction hide = new DelayedAction(child, DelayedAction.KIND_HIDE);
            tasks.addElement(hide);
            engine.timer.schedule(hide, child.begin + child.dur);
        }
    }

    public void deselect() {
        state = 0;
        for (int i = 0; i < tasks.size(); i++) {
            ((DelayedAction) tasks.elementAt(i)).cancel();
        }
        tasks.removeAllElements();
        for (int i = 0; children != null && i < children.size(); i++) {
            MenuItem child = (MenuItem) children.elementAt(i);
            if (child.state == 2) {
                child.deselect();
            }
        }
        current = null;
        if (host instanceof ExecActor) {
            ExecActor actor = (ExecActor) host;
            if (actor.impl != null) {
                actor.impl.release();
            }
            actor.releaseImpl();
        } else if (host != null) {
            host.getImpl().detach();
        }
        engine.display.repaint();
    }

    /**
     * Hides the child shown now and shows the given one.
     */
    public final void selectChild(Selectable child) {
        if (current != null) {
            current.deselect();
        }
        current = child;
        schedule((MenuItem) child);
    }

    /**
     * Returns true: the key is not handled.
     */
    public boolean handleKey(int gameAction) {
        return true;
    }

    public void highlight() {
        Widget widget = widget();
        if (widget != null) {
            widget.highlight();
        }
    }

    public void unhighlight() {
        Widget widget = widget();
        if (widget != null) {
            widget.unhighlight();
        }
    }

    private Widget widget() {
        Bounds impl = host instanceof ExecActor ? ((ExecActor) host).impl : null;
        return impl instanceof Widget ? (Widget) impl : null;
    }

    /**
     * Action 0 sends the element's SmsText to its SmsAddress when it has one, else activates the
     * widget.
     */
    public void handleAction(int action) {
        if (action != 0 || host == null) {
            return;
        }
        BaseComponent element = host.getElement();
        String address = element.getAttribute("SmsAddress");
        if (!address.equals("")) {
            SmsSender sender = new SmsSender();
            sender.address = element.resolve(address, null, null);
            sender.text = element.resolve(element.getAttribute("SmsText"), null, null);
            new Thread(sender).start();
        } else if (widget() != null) {
            widget().onActivate();
        }
    }

    /**
     * The nearest selectable sibling whose centre lies in that direction.
     */
    public Selectable getNeighbor(int direction) {
        if (parent == null || host == null) {
            return null;
        }
        int[] me = host.getScript().values;
        MenuItem best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < parent.children.size(); i++) {
            MenuItem sibling = (MenuItem) parent.children.elementAt(i);
            if (sibling == this || !sibling.isSelectable()) {
                continue;
            }
            int[] b = sibling.host.getScript().values;
            int dx = b[0] + b[2] / 2 - (me[0] + me[2] / 2);
            int dy = b[1] + b[3] / 2 - (me[1] + me[3] / 2);
            boolean inDirection = direction == 0 ? dy < 0 : direction == 1 ? dx > 0 : direction == 2 ? dy > 0 : dx < 0;
            int distance = Math.abs(dx) + Math.abs(dy);
            if (inDirection && distance < bestDistance) {
                best = sibling;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Releases the children; called once the presentation ends.
     */
    public void release() {
        for (int i = 0; children != null && i < children.size(); i++) {
            ((MenuItem) children.elementAt(i)).release();
        }
    }
}
