/*
 * Plays media for an actor's component through the Mobile Media API, taking the source from the
 * FileName attribute. A "resource:" path is read from the jar, a URL is opened on a background
 * thread, and anything else names a packed resource whose bytes hold a file name and a
 * length-prefixed body. The player is created, realized, prefetched and started once properties
 * are initialized. start, pause and resume then drive it using the inherited state (2 playing, 4
 * resumable). GIF sources register this object as listener, so reaching the end rewinds and
 * restarts them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundPlayer extends Bounds implements PlayerListener, Runnable {
    /**
     * Stays null until a source loads; on the URL path it is filled later, on another thread.
     */
    public Player player;

    /**
     * Set only on the URL path and read by run.
     */
    private String url;

    public SoundPlayer(ExecActor actor) {
        super(actor);
    }

    /**
     * Empty, so attribute changes never reload the source.
     */
    public final void applyAttribute(String name) {
    }

    public void initFromProperties() {
        super.initFromProperties();
        loadSource();
    }

    /**
     * Runs on the thread loadSource starts for URL sources; no listener is added here, so URL
     * media does not loop.
     */
    public void run() {
        try {
            player = Manager.createPlayer(url);
            player.realize();

            onRealized(true);
            player.prefetch();
            player.start();

        } catch (Exception e) {
            e.printStackTrace();

            Log.log("SoundPlayer run() ", e);
        }
    }

    /**
     * If close throws, the exception is logged and super.dispose is skipped. With no player there
     * is nothing to close.
     */
    public final void dispose() {
        try {
            if (player != null) {
                player.close();
            }
            super.dispose();

        } catch (Exception e) {
            e.printStackTrace();

            Log.log("SoundPlayer unMap() ", e);
        }
    }

    public final void start(int direction, long device) {
        // Starts only when not already playing; the state becomes 2 even with no player or a
        // failed start.
        if (player != null && player.getState() != Player.STARTED) {
            try {
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();

                Log.log("SoundPlayer Play() ", e);
            }
        }

        super.state = 2;
    }

    public void release() {
        if (player != null) {
            // deallocate releases the player's resources but keeps it, so a later start can
            // prefetch again.
            player.deallocate();
        }
        super.release();
    }

    public final void resume() {
        // The player restarts only from state 4, but super.resume is called in every case.
        if (state == 4) {
            if (player != null) {
                try {
                    player.start();

                } catch (MediaException e) {
                    e.printStackTrace();

                    Log.log("SoundPlayer Resume() ", e);
                }
            }
        }

        super.resume();
    }

    public final void pause() {
        // Stops only while playing; in any other state super.pause is skipped too.
        if (state == 2) {
            if (player != null) {
                try {
                    player.stop();

                } catch (MediaException e) {
                    e.printStackTrace();

                    Log.log("SoundPlayer Pause() ", e);
                }
            }
            super.pause();
        }
    }

    public final void clear() {
        if (player != null) {
            // The reference is dropped without closing the player; dispose is the path that closes
            // it.
            player = null;
        }
        super.clear();
    }

    /**
     * The ending is checked lowercased, so "intro.WAV" gives "audio/x-wav". Unknown endings give
     * an empty type.
     */
    private static String mimeTypeOf(String str) {
        String type = "";

        // These are the last four characters: "song.mp3" gives ".mp3", and ".au" is matched as
        // their ending. ".tone" is five long, so it is tested on the whole name; a name shorter
        // than four characters throws here, and loadSource catches it.
        String extension = str.substring((str.length() - 4)).toLowerCase();

        if (extension.equals(".wav")) {
            type = "audio/x-wav";

        } else if (extension.equals(".mp3")) {
            type = "audio/mpeg";

        } else if (extension.equals(".mid")) {
            type = "audio/midi";

        } else if (str.toLowerCase().endsWith(".tone")) {
            type = "audio/x-tone-seq";

        } else if (extension.endsWith(".au")) {
            type = "audio/basic";

        } else if (extension.equals(".3gp")) {
            type = "video/3gpp";

        } else if (extension.equals(".mpg") || extension.equals(".avi")) {
            type = "video/mpeg";

        } else if (extension.equals(".txt")) {
            type = "audio/x-txt";

        } else if (extension.equals(".gif")) {
            type = "image/gif";
        }

        return type;
    }

    private void loadSource() {
        String playerType;
        String source = element.getAttribute("FileName");

        try {
            // The lock covers only choosing the source and creating the player; realize and start
            // run after it is released.
            synchronized (this) {
                if (source.startsWith("resource:")) {
                    // substring(9) drops the nine characters of "resource:", so the resolved name
                    // must still begin with that prefix.
                    source = element.resolve(source, this, null);

                    InputStream is =
                            getClass().getResourceAsStream(source.substring(9));
                    playerType = mimeTypeOf(source);

                    // Any earlier player that is not closed is released and closed before it is
                    // replaced.
                    if (player != null && player.getState() != Player.CLOSED) {
                        player.deallocate();
                        player.close();
                    }

                    player = Manager.createPlayer(is, playerType);
                    if (playerType.equals("image/gif")) {
                        player.addPlayerListener(this);
                    }

                } else if (source.indexOf("://") != -1) {
                    // This path returns before the realize step below; run does that work on its
                    // own thread.
                    url = source;
                    new Thread(this).start();
                    return;

                } else {
                    int res = element.resolveInt(source, this);
                    // -1 means no resource, and then no player is created.
                    if (res != -1) {
                        byte[] bin = element.engine.midlet.getResource(res, true);

                        // the resource holds a file name followed by the length-prefixed data
                        ByteArrayInputStream bain = new ByteArrayInputStream(bin);
                        DataInputStream dis = new DataInputStream(bain);

                        // The packed layout is a UTF file name (used only for the media type), an
                        // int length, then that many bytes; readFully throws EOFException if fewer
                        // remain.
                        String filename = dis.readUTF();
                        int size = dis.readInt();
                        bin = new byte[size];
                        dis.readFully(bin);
                        dis.close();
                        bain.close();

                        try {
                            ByteArrayInputStream bais = new ByteArrayInputStream(bin);

                            playerType = mimeTypeOf(filename);
                            player = Manager.createPlayer(bais, playerType);

                            if (playerType.equals("image/gif")) {
                                player.addPlayerListener(this);
                            }

                            bais.close();

                        } catch (Exception e) {
                            e.printStackTrace();

                            Log.log("SoundPlayer 1 createPlayer() ", e);
                        }
                    }
                }
            }

            if (player != null) {
                // realize, onRealized, prefetch and start run in this order, so the hook sees a
                // realized but not yet prefetched player.
                player.realize();

                onRealized(false);
                player.prefetch();
                player.start();
            }

        } catch (Exception e) {
            e.printStackTrace();

            Log.log("SoundPlayer createPlayer() " + source, e);
        }
    }

    public void playerUpdate(Player p, String event, Object eventData) {
        // Only END_OF_MEDIA is handled: the field player is rewound to 0 and started again,
        // looping the media.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            try {
                player.setMediaTime(0);
                player.start();
            } catch (MediaException e) {
                System.err.println(e);

                Log.log("SoundPlayer playerUpdate ", e);
            }
        }
    }

    /**
     * An empty hook called after realize and before prefetch, with true from the URL thread and
     * false from loadSource; a MediaException it throws lands in the caller's logging handler.
     */
    public void onRealized(boolean updateDisplay) throws MediaException {
    }
}
