package unnamed;

import java.util.Vector;

/**
 * A scene node with named text attributes, and the resolver of the values written into them:
 * "{$name}" variables, "@attribute" of a data node and paths into XML data.
 */
public class Resolver extends SceneNode {
    public Engine engine;
    public String type;
    public ElementList attributes = new ElementList();

    public Resolver(Engine engine, String type) {
        this.engine = engine;
        this.type = type;
    }

    /**
     * The empty string when the attribute is missing.
     */
    public final String getAttribute(String name) {
        TextValue value = (TextValue) attributes.findByName(name);
        return value == null ? "" : value.text;
    }

    public final void setAttribute(String name, String text) {
        TextValue value = new TextValue(name);
        value.text = text;
        attributes.addOrReplace(value);
    }

    /**
     * -1 when missing, Integer.MAX_VALUE when not a number.
     */
    public final int getIntAttribute(String name) {
        TextValue value = (TextValue) attributes.findByName(name);
        return value == null ? -1 : value.getIntValue();
    }

    /**
     * The resolved value, or the colour of that name, as "#RRGGBB", "0xRRGGBB" or a decimal
     * number; -1 when missing or not a colour.
     */
    public final int getColorAttribute(String name) {
        TextValue value = (TextValue) attributes.findByName(name);
        if (value == null) {
            return -1;
        }
        String color = resolve(value.text, null, null).trim();
        if (engine.colors.containsKey(color)) {
            color = (String) engine.colors.get(color);
        }
        try {
            if (color.startsWith("#")) {
                return Integer.parseInt(color.substring(1), 16);
            }
            if (color.startsWith("0x")) {
                return Integer.parseInt(color.substring(2), 16);
            }
            return Integer.parseInt(color);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Replaces each "{$name}", then reads "@attr" from node, or a path ("/a/b[1]/@attr", or
     * "id:/a/b" for the XmlData of that id) from XML data: "" while the data is not there, the text
     * itself when the path names no node (a resource name such as "/photo.png"). The scope is told
     * when the values it shows change.
     */
    public final String resolve(String text, Scope scope, RichText node) {
        String s = substitute(text, scope);
        if (s.startsWith("@")) {
            return attributeOf(node, s.substring(1));
        }
        int idx = s.indexOf(":/");
        if (s.startsWith("/") || (idx > 0 && engine.xmlResources != null && engine.xmlResources.containsKey(s.substring(0, idx)))) {
            int at = s.lastIndexOf("/@");
            Vector nodes = resolveNodes(at == -1 ? s : s.substring(0, at), scope, node);
            if (nodes == null) {
                return "";
            }
            if (nodes.size() == 0) {
                return s;
            }
            RichText first = (RichText) nodes.elementAt(0);
            return at == -1 ? first.getPlainText() : attributeOf(first, s.substring(at + 2));
        }
        return s;
    }

    private static String attributeOf(RichText node, String name) {
        String value = node instanceof TextElement ? ((TextElement) node).getAttribute("", name) : null;
        return value == null ? "" : value;
    }

    /**
     * A fresh Vector of the elements the path names, or null while the data is not there.
     */
    public final Vector resolveNodes(String path, Scope scope, RichText node) {
        String p = substitute(path, scope);
        XmlResource resource = engine.defaultXmlResource;
        int idx = p.indexOf(":/");
        if (idx > 0) {
            resource = engine.xmlResources == null ? null : (XmlResource) engine.xmlResources.get(p.substring(0, idx));
            p = p.substring(idx + 1);
        }
        if (resource == null) {
            return null;
        }
        RichText document = resource.load(scope);
        if (document == null) {
            return null;
        }
        Vector current = new Vector(1);
        current.addElement(document);
        int depth = 0;
        int start = 1;
        for (int i = 1; i <= p.length(); i++) {
            char c = i < p.length() ? p.charAt(i) : '/';
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '/' && depth == 0) {
                if (i > start) {
                    current = step(current, p.substring(start, i));
                }
                start = i + 1;
            }
        }
        return current;
    }

    // the children named by the step's tag, filtered by its predicate
    private static Vector step(Vector parents, String step) {
        int bracket = step.indexOf('[');
        String tag = bracket == -1 ? step : step.substring(0, bracket);
        String predicate = bracket == -1 ? "" : step.substring(bracket + 1, step.lastIndexOf(']'));
        Vector children = new Vector(4);
        for (int i = 0; i < parents.size(); i++) {
            RichText parent = (RichText) parents.elementAt(i);
            for (int k = 0; k < parent.size(); k++) {
                Object child = parent.getElement(k);
                if (child instanceof TextElement && ((TextElement) child).name.equals(tag)) {
                    children.addElement(child);
                }
            }
        }
        return new RecordFilter(children, predicate).items;
    }

    // replaces "{$name}" by a sys variable, a Var, a DynamicMenu index, a text, a size or a colour
    private String substitute(String text, Scope scope) {
        int from = 0;
        int start;
        while ((start = text.indexOf("{$", from)) != -1) {
            int end = text.indexOf('}', start);
            if (end == -1) {
                break;
            }
            String value = lookup(text.substring(start + 2, end), scope);
            if (value == null) {
                from = end + 1;
            } else {
                text = text.substring(0, start) + value + text.substring(end + 1);
                from = start + value.length();
            }
        }
        return text;
    }

    private String lookup(String name, Scope scope) {
        if (SysVariables.isSysVar(name)) {
            return new SysVariables(engine).getSysValue(name);
        }
        for (int i = 0; i < engine.actors.size(); i++) {
            BaseComponent element = ((ExecActor) engine.actors.elementAt(i)).element;
            if (element instanceof VarActor && name.equals(element.getAttribute("name"))) {
                if (scope != null) {
                    ((VarActor) element).addListener(scope);
                }
                return element.getAttribute("value");
            }
        }
        DynamicMenu menu = engine.dynamicMenus == null ? null : (DynamicMenu) engine.dynamicMenus.get(name);
        if (menu != null) {
            if (scope != null) {
                menu.addItem(scope);
            }
            return menu.getAttribute("index");
        }
        String[] item = (String[]) engine.texts.get(name);
        if (item != null) {
            return item[1 + engine.language];
        }
        if (engine.sizes.containsKey(name)) {
            return (String) engine.sizes.get(name);
        }
        return (String) engine.colors.get(name);
    }

    public void dispose() {
        attributes.disposeAll();
    }
}
