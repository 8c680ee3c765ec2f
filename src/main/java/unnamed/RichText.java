package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * A RichText object is an ordered collection of text strings and elements.
 */

public class RichText {
    /**
     * Parallel to chars: chars.charAt(i) holds the type code of element i. Both are created
     * together on the first insert.
     */
    public Vector elements;
    public StringBuffer chars;

    public void insertElement(int pos, int type, Object data) {
        if (data == null) {
            throw new NullPointerException();
        }

        if (elements == null) {
            elements = new Vector();
            chars = new StringBuffer();
        }

        // An element must be a TextElement and becomes owned by this text; every other type must be
        // a String.
        if (type == XmlPullParser.START_TAG) {
            if (!(data instanceof TextElement)) {
                throw new RuntimeException("Element obj expected)");
            }

            ((TextElement) data).owner = this;

        } else {
            if (!(data instanceof String)) {
                throw new RuntimeException("String expected");
            }
        }

        elements.insertElementAt(data, pos);
        // The type is stored as a char at the same position, so both sequences stay aligned.
        // getType reads it back as an int.
        chars.insert(pos, (char) type);
    }

    public final void addElement(int type, Object data) {
        insertElement(size(), type, data);
    }

    public TextElement createElement(String name, String namespace) {
        TextElement newElement = new TextElement();
        newElement.name = (name == null ? "" : name);
        newElement.namespace = namespace;

        return newElement;
    }

    public final Object getElement(int pos) {
        return elements.elementAt(pos);
    }

    public final int size() {
        return elements == null ? 0 : elements.size();
    }

    public final String getText(int pos) {
        return isTextAt(pos) ? (String) getElement(pos) : null;
    }

    /**
     * This throws before the first insert, since chars is still null.
     */
    public final int getType(int pos) {
        return chars.charAt(pos);
    }

    public final boolean isTextAt(int pos) {
        int type = getType(pos);
        // Only text, ignorable whitespace and CDATA count as text; getText returns null for the
        // rest.
        return type == XmlPullParser.TEXT ||
                type == XmlPullParser.IGNORABLE_WHITESPACE ||
                type == XmlPullParser.CDSECT;
    }

    public void parse(SourcePosition xpos) throws IOException, LocatedException {
        boolean end = false;
        do {
            TextElement element;
            int token = xpos.nextToken();
            switch (token) {
                case XmlPullParser.END_DOCUMENT:
                case XmlPullParser.END_TAG:
                    end = true;
                    break;

                // No advance here, because element.parse consumes the element's own tokens first.
                case XmlPullParser.START_TAG:
                    // Let the element consume all events related to it
                    element = createElement(xpos.getName(), xpos.getNamespace());
                    addElement(XmlPullParser.START_TAG, element);
                    element.parse(xpos);
                    break;

                default:
                    if (xpos.getData() != null) {
                        // An entity reference with data is stored as text. Without data, its value
                        // is kept as an entity reference.
                        addElement(token == XmlPullParser.ENTITY_REF ?
                                XmlPullParser.TEXT : token, xpos.getData());

                    } else if (token == XmlPullParser.ENTITY_REF
                            && xpos.getNamespace() != null) {

                        addElement(XmlPullParser.ENTITY_REF, xpos.getNamespace());
                    }

                    xpos.advance();
            }

        } while (!end);
    }

    public final String getPlainText() {
        int max = size();
        StringBuffer buff = new StringBuffer();

        int i = 0;
        for (; i < max; i++) {
            if (isTextAt(i)) {
                buff.append(getText(i));
            }
        }

        return buff.toString();
    }
}
