package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
 * The GUI video player, showing the video inside the owner's bounds.
 */
public final class VideoPlayer extends SoundPlayer {
	
    public VideoPlayer(final ExecActor owner) {
    	super(owner);
    }
    
    public VideoControl videoControl;
    
    /**
     * Sets up the video control inside the owner's bounds.
     */
    public final void onRealized(final boolean visible) throws MediaException {
		final int[] bounds = host.getScript().values;
		videoControl = (VideoControl) player.getControl("VideoControl");
		videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, host.getRuntime());

		final int w = bounds[2];
		final int h = bounds[3];
		final LayoutHost layout = host.getHost();
		videoControl.setDisplayLocation(layout.mapX(bounds[0]), layout.mapY(bounds[1]));
		videoControl.setDisplaySize(w, h);
		videoControl.setVisible(visible);
    }

	/* (non-Javadoc)
	 * @see SoundPlayer#initFromProperties()
	 */
	public final void initFromProperties() {
		try {
			super.initFromProperties();
			videoControl.setVisible(true);
        } catch (Exception e) {
            Log.log("VideoPlayer 1 Map() ", e);
        }
	}
	
	/* (non-Javadoc)
	 * @see SoundPlayer#release()
	 */
	public final void release() {
        // The video, if it got a control, is hidden first, then the area of the owner's scaled
        // bounds is repainted before the player is released. Any failure is logged, not thrown.
        try {
            if (videoControl != null)
                videoControl.setVisible(false);
    		final int[] bounds = host.getScript().values;
    		final LayoutHost layout = host.getHost();
    		layout.remove(this, bounds[0], bounds[1], bounds[2], bounds[3]);
        	super.release();
        } catch (Exception e) {
            Log.log("VideoPlayer 1 Stop() ", e);
        }
	}
}
