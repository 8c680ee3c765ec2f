/*
 * Holds one component and lazily builds the Bounds implementation that renders or plays it,
 * picking the class from the component's type. The implementation is reused until releaseImpl
 * clears it. dispose tears down the implementation, the component and the scaled bounds, in that
 * order. getRuntime and getHost both return engine.display.
 */
package unnamed;

/**
 * A ExecActor is a component that has a view.
 */

public final class ExecActor extends Resolver implements Host {
    public BaseComponent element;
    public Bounds impl;
    public ScaledBounds script;
    public boolean ready = false;

    public ExecActor(Engine engine) {
        super(engine, "ExecActor");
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
        // The implementation is built on the first request and reused after that; element must
        // already be set, because createImpl reads its type.
        if (impl == null) {
            createImpl();
        }
        return impl;
    }

    private void createImpl() {
        // The type is lowercased, so "Image" and "IMAGE" both select ImageWidget.
        String type = element.type.toLowerCase();

        if (type.startsWith("text")) {
            impl = new TextWidget(this);

        } else if (type.startsWith("bitmaptext")) {
            impl = new TextLabel(this);

        } else if (type.startsWith("image")) {
            impl = new ImageWidget(this);

        } else if ("rectangle|roundrectangle|ellipse".indexOf(type) != -1) {
            impl = new ShapeRenderer(this);

        } else if (type.startsWith("audio")) {
            impl = new SoundPlayer(this);

        } else if (type.startsWith("video")) {
            impl = new VideoPlayer(this);

        } else if (type.startsWith("var")) {
            impl = new TextInputScreen(this);

        } else if (type.startsWith("dynamicmenu")) {
            // A "timedtext" Player attribute selects MediaTimer; any other value gives a grid
            // menu.
            if (element.getAttribute("Player").equals("timedtext")) {
                impl = new MediaTimer(this);
            } else {
                impl = new GridMenu(this);
            }

        } else {
            // Unknown types fall back to a text widget.
            impl = new TextWidget(this);
        }
    }

    public final void releaseImpl() {
        if (impl != null) {
            // dispose runs only while shown, but clear always runs and the reference is dropped,
            // so the next getImpl builds a new one.
            if (impl.isShown()) {
                impl.dispose();
            }
            impl.clear();
            impl = null;
        }
    }

    public final void dispose() {
        releaseImpl();

        // After this, element is null, so getImpl must not be called again on this actor.
        element.dispose();
        element = null;

        if (script != null) {
            script.release();
            script = null;
        }

        super.dispose();
    }
}
