/*
 * Scene node holding a text value that getLabel returns and getIntValue parses as an integer.
 */
package unnamed;

public final class TextValue extends SceneNode
{
    public String text = "";
    
    public TextValue(String label)
    {
        this.label = label;
    }
    
    public final int getIntValue()
    {
        try
        {
            return Integer.parseInt(this.text);
        }
        catch (NumberFormatException e)
        {
            // Non-numeric text, and null text after dispose, give Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
    }
    
    /**
     * Returns text, not the label field set in the constructor.
     */
    public final String getLabel()
    {
        return this.text;
    }
    
    public final void dispose()
    {
        this.text = null;
        this.label = null;
    }
}
