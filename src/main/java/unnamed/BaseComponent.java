/*
 * Component base that fills its attributes from a "key:value;key:value" string and turns attribute
 * text into an int. It does this either by resolving variable references through the engine or by
 * parsing a literal number.
 */
package unnamed;

import java.util.Vector;

public class BaseComponent extends Resolver
{
    public BaseComponent(Engine engine, String type)
    {
        super(engine, type);
    }
    
    // "key:value;key:value" pairs
    public void parseProperties(String properties)
    {
        Vector v = new Vector(4);
        
        // Only the first ':' splits, so "a:1;b:x:y" gives a=1 and b="x:y". Entries without ':'
        // are skipped.
        for (int i = properties.indexOf(';'); i != -1; i = properties.indexOf(';'))
        {
            v.addElement(properties.substring(0, i));
            properties = properties.substring(i + 1);
        }
        
        // The text after the last ';' (or the whole string when there is none) is the final entry;
        // a trailing ';' adds an empty entry, which is skipped for lacking ':'.
        v.addElement(properties);
        
        for (int i = 0, p; i < v.size(); ++i)
        {
            properties = (String)v.elementAt(i);
            
            if ((p = properties.indexOf(':')) != -1)
            {
                this.setAttribute(properties.substring(0, p), properties.substring(p + 1));
            }
        }
    }
    
    public final int resolveInt(String attr, Scope ctx)
    {
        int result = 0;
        
        // Text containing "{$" is resolved in ctx and the result looked up as a resource name.
        // Otherwise it must be a plain integer, and a non-number logs its stack trace and gives
        // -1.
        if (attr.indexOf("{$") != -1)
        {
            String var = this.resolve(attr, ctx, null);
            return engine.midlet.findResFromName(var);
        }
        else
        {
            try
            {
                return Integer.parseInt(attr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            return -1;
        }
    }
}
