/*
 * Wraps one KXmlParser so that the document readers move through XML tokens and read names, text
 * and attributes without handling the pull parser's own exception type. Each call that can raise
 * XmlPullParserException rethrows it as a LocatedException built with this object, so the error
 * can carry the parser's position. open must be called before any other method, and advance is the
 * only call that moves the parser forward.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The XML pull parser the documents are read with; its errors become LocatedExceptions.
 */
public final class SourcePosition {
    /**
     * One parser for the life of this object; open replaces its input rather than making a new
     * parser.
     */
    private final KXmlParser parser = new KXmlParser();

    public final void open(Reader reader) throws LocatedException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new LocatedException("open", this, e);
        }
    }

    /**
     * The current event.
     */
    public final int nextToken() throws LocatedException {
        // Unlike advance, this does not move the parser, so calling it twice gives the same event.
        return getEventType();
    }

    /**
     * Moves to the next token, whitespace and comments included.
     */
    public final int advance() throws IOException, LocatedException {
        try {
            // nextToken, unlike next, also reports whitespace, comments and processing
            // instructions as their own events.
            return parser.nextToken();
        } catch (XmlPullParserException e) {
            throw new LocatedException(null, this, e);
        }
    }

    public final int getEventType() throws LocatedException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new LocatedException(null, this, e);
        }
    }

    /**
     * The element or entity name.
     */
    public final String getName() {
        return parser.getName();
    }

    /**
     * The element's namespace.
     */
    public final String getNamespace() {
        return parser.getNamespace();
    }

    /**
     * The text of the current token, null for tags.
     */
    public final String getData() {
        return parser.getText();
    }

    public final int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public final String getAttributeNamespace(int i) {
        return parser.getAttributeNamespace(i);
    }

    public final String getAttributeName(int i) {
        return parser.getAttributeName(i);
    }

    public final String getAttributeValue(int i) {
        return parser.getAttributeValue(i);
    }

    public final void expect(int type, String namespace, String name) throws IOException, LocatedException {
        try {
            // Per XmlPullParser.require, a null namespace or name is not checked, so only the
            // given parts must match the current event.
            parser.require(type, namespace, name);
        } catch (XmlPullParserException e) {
            throw new LocatedException(null, this, e);
        }
    }

    public final Object getProperty(String name) {
        return parser.getProperty(name);
    }

    public final String getPosition() {
        // A readable description of where the parser is in the input, typically with line and
        // column.
        return parser.getPositionDescription();
    }
}
