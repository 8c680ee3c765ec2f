package unnamed;

import java.io.IOException;

public final class StandaloneDeclFilter extends RichText
{
    public int standaloneIndex = -1;
    
    /**
     * Keeps standaloneIndex on the same element when another element is inserted at or before it.
     * A type 2 insert records its own position instead.
     */
    public final void insertElement(int e, int t, Object element)
    {
        if (t == 2)
        {
            this.standaloneIndex = e;
        }
        else if (this.standaloneIndex >= e)
        {
            this.standaloneIndex += 1;
        }
        
        super.insertElement(e, t, element);
    }
    
    public final void parse(SourcePosition e) throws IOException, LocatedException
    {
        // Requires event type 0 before reading, and event type 1 after the body.
        e.expect(0, null, null);
        e.advance();
        e.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");
        super.parse(e);
        
        if (e.getEventType() != 1)
        {
            throw new RuntimeException("Document end expected!");
        }
    }
}
