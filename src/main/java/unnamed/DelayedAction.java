/*
 * Timer task that, when run, selects or deselects its target depending on kind.
 */
package unnamed;

import java.util.TimerTask;

public final class DelayedAction extends TimerTask
{
    public static byte KIND_HIDE = 0;
    
    public static byte KIND_SHOW = 1;
    
    public byte kind;
    
    public Selectable target = null;
    
    public DelayedAction(Selectable target, byte kind)
    {
        this.kind = kind;
        this.target = target;
    }
    
    public final void run()
    {
        // Any kind other than KIND_SHOW deselects.
        if (this.kind == KIND_SHOW)
            target.select();
        else
            target.deselect();
        
    }
}
