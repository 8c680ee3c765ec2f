package unnamed;

public final class ScaledBounds {

    public int[] values;

    // parses "x,y,width,height,n"; the first four are scaled from design to screen size
    public ScaledBounds(final Engine engine, final String s) {
        // The fifth value is parsed as a plain integer and is not scaled.
        this.values = new int[5];
        final int index;
        // Multiplying before dividing keeps precision; the result is truncated. With design width
        // 240 and screen width 480, an x of 10 becomes 20. A missing comma makes substring throw.
        this.values[0] = parseScaled(engine, s.substring(0, index = s.indexOf(','))) * engine.screenWidth / engine.designWidth;
        final int n;
        final int index2;
        this.values[1] = parseScaled(engine, s.substring(n = index + 1, index2 = s.indexOf(',', n))) * engine.screenHeight / engine.designHeight;
        final int n2;
        final int index3;
        this.values[2] = parseScaled(engine, s.substring(n2 = index2 + 1, index3 = s.indexOf(',', n2))) * engine.screenWidth / engine.designWidth;
        final int n3;
        final int index4;
        this.values[3] = parseScaled(engine, s.substring(n3 = index3 + 1, index4 = s.indexOf(',', n3))) * engine.screenHeight / engine.designHeight;
        this.values[4] = Integer.parseInt(s.substring(index4 + 1));
    }

    /**
     * Does nothing when no actor has that name.
     */
    public final void attachTo(final String s, final Engine engine) {
        final ExecActor actor;
        if ((actor = engine.findActor(s)) != null) {
            actor.script = this;
        }
    }

    public final void release() {
        this.values = null;
    }

    // a plain number, or else an expression evaluated through the engine's resolver
    private static int parseScaled(final Engine engine, final String s) {
        // Returns 0 when the text is not a number and there is no resolver.
        int value = 0;
        try {
            value = Integer.parseInt(s);
        } catch (Exception ex) {
            final Resolver resolver;
            if ((resolver = engine.resolver) != null) {
                value = new ExprBuilder(resolver.resolve(s, null, null)).evaluate();
            }
        }
        return value;
    }
}
