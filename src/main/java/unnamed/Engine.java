/*
 * Holds the settings the MIDlet hands over and plays the presentation described by /scene.xml. The
 * setters fill fonts, language variants, colours, sizes and texts, which Resolver.lookup later
 * reads through the texts, sizes, colors and language fields. init creates the KeyManager screen
 * and parses the scene into a tree of MenuItems; every leaf's renderer holder is also collected in
 * actors. start, pause and destroy walk that tree and the actors, so init must run before any of
 * them. configure and setVariants can come in either order, because each one reapplies the start
 * language.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import tellazo.mobile.application.Ctmanmobile;

/**
 * Plays the presentation of /scene.xml with the fonts, languages, colours, sizes and texts the
 * MIDlet loads from its resource file.
 */
public final class Engine {
    public Ctmanmobile midlet;
    public KeyManager display;
    public Resolver resolver;
    /**
     * The ExecActors, labelled "Exec" + id.
     */
    public ElementList actors = new ElementList();
    /**
     * Maps an id to XmlData, used for "id:/path" references; it may stay null, and Resolver checks
     * for that.
     */
    public Hashtable xmlResources;
    /**
     * Used for paths with no "id:" prefix; while it is null, Resolver.resolveNodes returns null.
     */
    public XmlResource defaultXmlResource;
    public Hashtable dynamicMenus;
    public XmlLoader loader;
    /**
     * Shared by MenuItem.schedule for delayed show and hide actions; once destroy cancels it, no
     * further task can be scheduled.
     */
    public Timer timer = new Timer();
    /**
     * Read from the display in init, while designWidth and designHeight come from configure.
     */
    public int screenWidth;
    public int screenHeight;
    public int designWidth;
    public int designHeight;
    /**
     * Text id to {id, text in language 0, text in language 1, ...}.
     */
    public Hashtable texts = new Hashtable(16);
    public Hashtable sizes = new Hashtable(4);
    /**
     * Resolver.lookup checks texts, then sizes, then colours, so a name that appears in several of
     * them resolves to its text.
     */
    public Hashtable colors = new Hashtable(4);
    /**
     * Index of the current language among the variants.
     */
    public int language = 0;
    /**
     * Empty until setVariants, so setLanguage matches nothing before then.
     */
    private String[][] variants = new String[0][];
    /**
     * Kept so that setVariants can apply it again if variants arrive after configure.
     */
    private String startLang;
    public MenuItem root;
    private boolean started = false;

    public final void configure(int height, int width, int beanCount, int memoryDemand, String startLang) {
        this.designHeight = height;
        this.designWidth = width;
        this.startLang = startLang;
        setLanguage(startLang);
    }

    public static void setFonts(String[][] items) {
        FontCache.getInstance().items = items;
    }

    /**
     * item[0] of each variant is a language code.
     */
    public final void setVariants(String[][] items) {
        variants = items;
        setLanguage(startLang);
    }

    /**
     * The last variant whose code matches wins, and a missing or null code leaves language
     * unchanged; for example, with {{"en"},{"de"}} and "de", language becomes 1.
     */
    private void setLanguage(String lang) {
        for (int i = 0; i < variants.length; i++) {
            if (variants[i][0].equals(lang)) {
                language = i;
            }
        }
    }

    public final void setColors(String[][] items) {
        for (int i = 0; i < items.length; i++) {
            // A repeated name overwrites the earlier value.
            colors.put(items[i][0], items[i][1]);
        }
    }

    public final void setSizes(String[][] items) {
        for (int i = 0; i < items.length; i++) {
            sizes.put(items[i][0], items[i][1]);
        }
    }

    /**
     * Replaces the texts; a null lang keeps the current language.
     */
    public final void setTexts(String[][] items, String lang) {
        texts.clear();
        addTexts(items);
        if (lang != null) {
            setLanguage(lang);
        }
    }

    public final void addTexts(String[][] items) {
        for (int i = 0; i < items.length; i++) {
            // The whole row is stored, so texts[id][1 + language] picks the translation; for
            // example, {"hi","Hello","Hallo"} with language 1 yields "Hallo".
            texts.put(items[i][0], items[i]);
        }
    }

    /**
     * Creates the display and the resolver and builds the presentation of /scene.xml.
     */
    public final void init(Ctmanmobile midlet) throws IOException {
        // midlet is set before the KeyManager is created, because its Exit and Trace commands use
        // engine.midlet.
        this.midlet = midlet;
        display = new KeyManager(this);
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        resolver = new Resolver(this, "Engine");
        InputStream in = getClass().getResourceAsStream("/scene.xml");
        try {
            SourcePosition xpos = new SourcePosition();
            xpos.open(new InputStreamReader(in, "UTF-8"));
            StandaloneDeclFilter document = new StandaloneDeclFilter();
            document.parse(xpos);
            root = build((TextElement) document.getElement(document.rootIndex), null, null);
        } catch (LocatedException e) {
            // Only the message of a parse error survives; a NumberFormatException from number() is
            // not caught here and propagates as it is.
            throw new IOException(e.getMessage());
        } finally {
            // The stream is closed whether or not the parse succeeds.
            in.close();
        }
    }

    /**
     * Builds nodes recursively: parent links each child to its node, and layout is the container
     * the child's renderer attaches into.
     */
    private MenuItem build(TextElement e, MenuItem parent, LayoutHost layout) {
        String tag = e.name;
        String id = attribute(e, "id");
        MenuItem item;
        if (tag.equals("XmlData")) {
            new XmlResource(this, id).parseProperties(attribute(e, "props"));
            // XmlData produces no MenuItem, so the caller skips it.
            return null;
        } else if (tag.equals("OptionMenu")) {
            // label bypasses attribute(), so a missing label stays null and KeyManager paints no
            // bar for this menu; type becomes "" when absent.
            item = new OptionMenu(this, id, number(e, "width"), number(e, "height"), number(e, "xpos"), attribute(e, "keys"), e.getAttribute("", "label"));
            item.containerType = attribute(e, "type");
        } else if (tag.equals("par") || tag.equals("seq") || tag.equals("excl")) {
            item = new MenuItem(this, id, 0, 0, 0, null);
            item.containerType = tag;
        } else if (tag.equals("Layout")) {
            item = new MenuItem(this, id, 0, 0, 0, null);
            // The LayoutSpec's LayoutContainer becomes the layout of this node's children.
            item.host = new LayoutSpec(this, number(e, "spacing"), number(e, "direction"), new ScaledBounds(this, attribute(e, "bounds")));
        } else {
            // Any other tag is a leaf: its element is wrapped in an ExecActor labelled "Exec" +
            // id, and that ExecActor is registered in actors.
            BaseComponent element = tag.equals("Var") ? new VarActor(this) : tag.equals("DynamicMenu") ? new DynamicMenu(this) : new BaseComponent(this, tag);
            element.parseProperties(attribute(e, "props"));
            ExecActor actor = new ExecActor(this);
            actor.label = "Exec" + id;
            actor.element = element;
            actors.addElement(actor);
            new ScaledBounds(this, attribute(e, "bounds")).attachTo(actor.label, this);
            item = new MenuItem(this, id, 0, 0, 0, null);
            item.host = actor;
        }
        item.parent = parent;
        item.layout = layout;
        item.begin = number(e, "begin");
        item.dur = number(e, "dur");
        // Leaves keep children null, which MenuItem.select uses to recognise them, and their XML
        // children are ignored.
        if (!(item.host instanceof ExecActor)) {
            item.children = new Vector(4);
            // A node with no host passes its parent's layout on unchanged.
            LayoutHost childLayout = item.host == null ? layout : (LayoutHost) item.host.getImpl();
            for (int i = 0; i < e.size(); i++) {
                if (e.getElement(i) instanceof TextElement) {
                    MenuItem child = build((TextElement) e.getElement(i), item, childLayout);
                    if (child != null) {
                        item.children.addElement(child);
                        // Only an OptionMenu whose type is exactly "par" also collects its
                        // children as items.
                        if (item instanceof OptionMenu && item.containerType.equals("par")) {
                            ((OptionMenu) item).addItem(child);
                        }
                    }
                }
            }
        }
        return item;
    }

    private static String attribute(TextElement e, String name) {
        String value = e.getAttribute("", name);
        return value == null ? "" : value;
    }

    private static int number(TextElement e, String name) {
        String value = attribute(e, name);
        // A missing attribute reads as 0.
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    /**
     * Shows the display and the presentation on the first call; resumes it after a pause.
     */
    public final void start(int mode) {
        // The screen is set again on every start, so it comes back after a pause.
        Display.getDisplay(midlet).setCurrent(display);
        if (!started) {
            started = true;
            root.select();
        } else {
            // On later calls each renderer resumes; Bounds.resume acts only on renderers that are
            // paused.
            for (int i = 0; i < actors.size(); i++) {
                Bounds impl = ((ExecActor) actors.elementAt(i)).impl;
                if (impl != null) {
                    impl.resume();
                }
            }
        }
    }

    /**
     * Pauses the media shown and frees the XML data that need not stay.
     */
    public final void pause() {
        for (int i = 0; i < actors.size(); i++) {
            Bounds impl = ((ExecActor) actors.elementAt(i)).impl;
            if (impl != null && impl.isShown()) {
                impl.pause();
            }
        }
        if (xmlResources != null) {
            for (Enumeration e = xmlResources.elements(); e.hasMoreElements();) {
                ((XmlResource) e.nextElement()).releaseIfNotNeeded();
            }
        }
    }

    public final void destroy() {
        // The timer is cancelled first, so no pending show or hide fires during teardown.
        timer.cancel();
        if (root != null) {
            // deselect cancels tasks and hides the tree, then release walks every child.
            root.deselect();
            root.release();
        }
        actors.disposeAll();
    }

    public final ExecActor findActor(String name) {
        // Matches by label, for example "Exec" + id.
        return (ExecActor) actors.findByName(name);
    }

    public final void createLoader() {
        loader = new XmlLoader(this);
    }
}
