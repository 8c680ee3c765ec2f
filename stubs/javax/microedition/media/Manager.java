/*
 * Stand-in for the JSR-135 Manager: MicroEmulator has no video and no media engine, and this
 * machine has no sound device. Its players read the data, take the duration of a WAV from its
 * header and of a GIF from its frame delays, keep the media time by the clock, and send
 * END_OF_MEDIA; a video type gives a VideoControl that keeps the place it is set to and draws
 * nothing. See README, "Stand-ins".
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.media.control.VideoControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public final class Manager {

    private static final Timer clock = new Timer(true);

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        ContentConnection connection = (ContentConnection) Connector.open(locator);
        try {
            InputStream in = connection.openInputStream();
            return new ClockPlayer(read(in), connection.getType());
        } finally {
            connection.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        return new ClockPlayer(read(stream), type);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class ClockPlayer implements Player, VideoControl {
        private final byte[] data;
        private final String type;
        private final Vector listeners = new Vector(1);
        private int state = UNREALIZED;
        private long duration = TIME_UNKNOWN;
        private long mediaTime = 0;
        private long startedAt;
        private TimerTask end;
        private int x;
        private int y;
        private int width;
        private int height;
        public boolean visible;

        ClockPlayer(byte[] data, String type) {
            this.data = data;
            this.type = type == null ? "" : type;
        }

        public synchronized void realize() throws MediaException {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
            if (state == UNREALIZED) {
                duration = measure();
                state = REALIZED;
            }
        }

        // microseconds, from the WAV header or the GIF frame delays
        private long measure() throws MediaException {
            if (type.equals("image/gif")) {
                long delay = 0;
                for (int i = 0; i + 5 < data.length; i++) {
                    if (data[i] == 0x21 && (data[i + 1] & 0xFF) == 0xF9 && data[i + 2] == 4) {
                        delay += (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8;
                    }
                }
                return delay == 0 ? TIME_UNKNOWN : delay * 10000L;
            }
            if (type.startsWith("audio/x-wav") || type.startsWith("audio/wav")) {
                try {
                    AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
                    return (long) (format.getFrameLength() * 1000000.0 / format.getFormat().getFrameRate());
                } catch (Exception e) {
                    throw new MediaException("not a WAV: " + e.getMessage());
                }
            }
            return TIME_UNKNOWN;
        }

        public synchronized void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (duration != TIME_UNKNOWN && mediaTime >= duration) {
                mediaTime = 0;
            }
            startedAt = System.currentTimeMillis();
            state = STARTED;
            if (duration != TIME_UNKNOWN) {
                end = new TimerTask() {
                    public void run() {
                        ended();
                    }
                };
                clock.schedule(end, (duration - mediaTime) / 1000);
            }
            notify(PlayerListener.STARTED, new Long(mediaTime));
        }

        private void ended() {
            synchronized (this) {
                if (state != STARTED) {
                    return;
                }
                mediaTime = duration;
                state = PREFETCHED;
            }
            notify(PlayerListener.END_OF_MEDIA, new Long(duration));
        }

        public synchronized void stop() {
            if (state == STARTED) {
                mediaTime = getMediaTime();
                state = PREFETCHED;
                if (end != null) {
                    end.cancel();
                }
                notify(PlayerListener.STOPPED, new Long(mediaTime));
            }
        }

        public synchronized void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            stop();
            state = CLOSED;
            notify(PlayerListener.CLOSED, null);
        }

        public synchronized long setMediaTime(long now) throws MediaException {
            boolean running = state == STARTED;
            stop();
            mediaTime = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
            if (running) {
                start();
            }
            return mediaTime;
        }

        public synchronized long getMediaTime() {
            if (state != STARTED) {
                return mediaTime;
            }
            long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
            return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return duration;
        }

        public String getContentType() {
            return type;
        }

        /**
         * The count is ignored and every start plays once; a JSR-135 Player repeats playback the
         * given number of times and rejects a count of 0 or a call while started.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        private void notify(String event, Object data) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
            }
        }

        public Control[] getControls() {
            return type.startsWith("video/") ? new Control[] {this} : new Control[0];
        }

        public Control getControl(String name) {
            return type.startsWith("video/") && name.endsWith("VideoControl") ? this : null;
        }

        /**
         * Always null here, whatever the mode; in JSR-135, USE_GUI_PRIMITIVE gives a GUI object
         * that shows the video.
         */
        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        /**
         * No mode check: the JSR-135 VideoControl throws IllegalStateException when
         * initDisplayMode has not been called, while this one just stores the place for the
         * getters.
         */
        public void setDisplayLocation(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void setDisplaySize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public int getDisplayX() {
            return x;
        }

        public int getDisplayY() {
            return y;
        }

        public int getDisplayWidth() {
            return width;
        }

        public int getDisplayHeight() {
            return height;
        }
    }
}
