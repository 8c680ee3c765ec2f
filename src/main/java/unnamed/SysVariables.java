/*
 * Answers the engine's system variables. isSysVar tests a name against the two screen-size names,
 * and getSysValue returns the engine's current width or height as text.
 */
package unnamed;

public final class SysVariables
{
    public Engine engine;
    
    public SysVariables(Engine engine)
    {
        this.engine = engine;
    }
    
    public static boolean isSysVar(String s)
    {
        // Wrapping the name in '#' makes only whole names match, so "Screen" is rejected.
        return ("#SysScreenWidth#SysScreenHeight#").indexOf("#" + s + "#") != -1;
    }
    
    public final String getSysValue(String s)
    {
        // Names other than the two screen sizes give an empty string.
        String var = "";
        
        if (isScreenSizeVar(s))
        {
            if (s.equals("SysScreenWidth"))
            {
                var = String.valueOf(this.engine.screenWidth);
            }
            else
            {
                var = String.valueOf(this.engine.screenHeight);
            }
        }
        
        return var;
    }
    
    private static boolean isScreenSizeVar(String s)
    {
        return "SysScreenWidth".equals(s) || "SysScreenHeight".equals(s);
    }
}
