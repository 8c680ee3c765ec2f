package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public final class StandaloneDeclFilter extends RichText
{
    public int rootIndex = -1;
    
    /**
     * Keeps rootIndex on the same element when another node is inserted at or before it. An
     * element insert records its own position instead.
     */
    public final void insertElement(int pos, int type, Object data)
    {
        if (type == XmlPullParser.START_TAG)
        {
            this.rootIndex = pos;
        }
        else if (this.rootIndex >= pos)
        {
            this.rootIndex += 1;
        }
        
        super.insertElement(pos, type, data);
    }
    
    public final void parse(SourcePosition xpos) throws IOException, LocatedException
    {
        // Requires the document start before reading, and the document end after the body.
        xpos.expect(XmlPullParser.START_DOCUMENT, null, null);
        xpos.advance();
        xpos.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");
        super.parse(xpos);
        
        if (xpos.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            throw new RuntimeException("Document end expected!");
        }
    }
}
