/*
 * Host of a Layout node, built by Engine.build: a plain "Layout" element plus one LayoutContainer
 * renderer created in the constructor. Children attach into that container. Both getRuntime and
 * getHost return engine.display, so the display must already exist when they are called.
 */
package unnamed;

/**
 * A Layout node: its children's widgets stack in a LayoutContainer, vertically (direction 1) or
 * horizontally (0 and 2), spacing pixels apart.
 */
public final class LayoutSpec implements Host {
    public Engine engine;
    public int spacing;
    public int direction;
    public ScaledBounds script;
    private final BaseComponent element;
    private final LayoutContainer impl;

    public LayoutSpec(Engine engine, int spacing, int direction, ScaledBounds script) {
        this.engine = engine;
        this.spacing = spacing;
        this.direction = direction;
        this.script = script;
        this.element = new BaseComponent(engine, "Layout");
        this.impl = new LayoutContainer(this);
        // Called after every field is set, with this spec as the container's host.
        this.impl.init(this);
    }

    public final BaseComponent getElement() {
        return element;
    }

    public final ScaledBounds getScript() {
        return script;
    }

    public final Object getRuntime() {
        return engine.display;
    }

    public final LayoutHost getHost() {
        return engine.display;
    }

    public final Bounds getImpl() {
        return impl;
    }
}
