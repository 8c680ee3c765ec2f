package unnamed;

public final class SysVariables
{
    public Engine screen;
    
    public SysVariables(Engine s)
    {
        this.screen = s;
    }
    
    public static boolean isSysVar(String s)
    {
        // The '#' delimiters match only whole names. "ScreenWidth" fails because "#ScreenWidth#"
        // is not a substring.
        return ("#SysScreenWidth#SysScreenHeight#").indexOf(new StringBuffer().append("#").append(s).append("#").toString()) != -1;
    }
    
    public final String getSysValue(String s)
    {
        // Names other than the two screen sizes yield "".
        String var = "";
        
        if (isScreenSizeVar(s))
        {
            if (s.equals("SysScreenWidth"))
            {
                var = String.valueOf(this.screen.screenWidth);
            }
            else
            {
                var = String.valueOf(this.screen.screenHeight);
            }
        }
        
        return var;
    }
    
    private static boolean isScreenSizeVar(String s)
    {
        return "SysScreenWidth".equals(s) || "SysScreenHeight".equals(s);
    }
}
