/*
 * Menu component that registers itself in the engine's dynamicMenus table under its "name"
 * attribute once properties are parsed, and keeps a list of distinct items. setIndex stores the
 * index as an attribute, resets each item and repaints the display.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class DynamicMenu extends BaseComponent
{
    private Vector items;
    
    public DynamicMenu(Engine eng)
    {
        super(eng, "DynamicMenu");
    }
    
    public final void parseProperties(String s)
    {
        super.parseProperties(s);
        
        // The shared table is created by the first menu that parses its properties.
        if (engine.dynamicMenus == null)
            engine.dynamicMenus = new Hashtable(1);
        
        engine.dynamicMenus.put(this.getAttribute("name"), this);
    }
    
    public final void addItem(Object s)
    {
        if (this.items == null)
            this.items = new Vector(2);
        
        // contains compares with equals, so an item equal to one already held is kept only once.
        if (!this.items.contains(s))
        {
            this.items.addElement(s);
        }
    }
    
    private void refreshItems()
    {
        if (this.items != null)
        {
            int sz = this.items.size();
            
            // Every item must be a Scope, else the cast throws; with no items nothing is
            // repainted.
            for (int i = 0; i < sz; i++)
            {
                ((Scope)this.items.elementAt(i)).reset();
            }
            
            engine.display.repaint();
        }
    }
    
    public final void setIndex(int i)
    {
        this.setAttribute("index", String.valueOf(i));
        this.refreshItems();
    }
    
    public final void clearItems()
    {
        if (this.items != null)
        {
            this.items.removeAllElements();
            // Dropping the list lets the next addItem start a fresh one.
            this.items = null;
        }
    }
}
