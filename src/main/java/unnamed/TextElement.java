package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * An XML element: its name, namespace, attributes and content.
 */
public class TextElement extends RichText {
    public String name;
    public String namespace;
    public RichText owner;
    /**
     * Each entry is {namespace, name, value}.
     */
    private Vector attributes = new Vector(2);

    /**
     * The value, or null when the element has no such attribute.
     */
    public final String getAttribute(String namespace, String name) {
        for (int i = 0; i < attributes.size(); i++) {
            String[] a = (String[]) attributes.elementAt(i);
            if (a[1].equals(name) && (namespace == null || namespace.equals(a[0]))) {
                return a[2];
            }
        }
        return null;
    }

    /**
     * Reads the attributes of the start tag, then the content up to and past the end tag.
     */
    public void parse(SourcePosition xpos) throws IOException, LocatedException {
        for (int i = 0; i < xpos.getAttributeCount(); i++) {
            attributes.addElement(new String[] {xpos.getAttributeNamespace(i), xpos.getAttributeName(i), xpos.getAttributeValue(i)});
        }
        xpos.advance();
        super.parse(xpos);
        xpos.expect(XmlPullParser.END_TAG, null, name);
        xpos.advance();
    }
}
