/*
 * Checks the media actors of the booted MIDlet against real MMAPI players. A WAV plays, pauses and
 * resumes with the engine, and closes when its page is left; a GIF loops; a URL loads on its own
 * thread; a video is placed at its scaled bounds; and a missing file or refused URL leaves no
 * player. Each test reaches the single engine from Booted.boot and shows a page before inspecting
 * the actors it holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MediaTest {
    static Engine engine;

    @BeforeClass
    public static void boot() throws Exception {
        engine = Booted.boot();
    }

    /**
     * Video actors come back through this too, since VideoPlayer is cast from the same SoundPlayer
     * result.
     */
    private static SoundPlayer sound(String id) {
        return (SoundPlayer) engine.findActor("Exec" + id).impl;
    }

    @Test
    public void aWavPlaysPausesWithTheEngineAndClosesWhenHidden() throws Exception {
        Booted.showPage("timedtext");
        Player player = sound("tick").player;
        assertEquals("audio/x-wav", player.getContentType());
        assertEquals(12000000L, player.getDuration());
        Thread.sleep(300);
        // Media time is in microseconds, so 250000 is 0.25 s, leaving 50 ms of the 300 ms sleep
        // for start-up.
        assertTrue(player.getMediaTime() >= 250000L);
        engine.pause();
        // Pausing stops the player without releasing it, so it drops back to PREFETCHED rather
        // than CLOSED.
        assertEquals(Player.PREFETCHED, player.getState());
        long paused = player.getMediaTime();
        Thread.sleep(200);
        assertEquals(paused, player.getMediaTime());
        engine.start(0);
        assertEquals(Player.STARTED, player.getState());
        // Leaving the page that holds the actor hides it, and hiding closes its player.
        Booted.showPage("values");
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void aGifLoopsAtItsEnd() throws Exception {
        Booted.showPage("media");
        Player player = sound("loop").player;
        assertEquals(1000000L, player.getDuration());
        Thread.sleep(1500);
        assertEquals(Player.STARTED, player.getState());
        // After 1.5 s of a 1 s clip, a player that is still started and below 0.9 s must have
        // looped back to its start.
        assertTrue(player.getMediaTime() < 900000L);
    }

    @Test
    public void aUrlIsReadOnItsOwnThread() throws Exception {
        // A latch already at zero lets the server answer at once.
        HttpServer server = Booted.serve("tick.wav", "audio/x-wav", new CountDownLatch(0));
        try {
            Booted.showPage("media");
            SoundPlayer remote = sound("remoteTick");
            // Polls for up to 100 × 20 ms = 2 s while the loading thread creates the player.
            for (int i = 0; i < 100 && remote.player == null; i++) {
                Thread.sleep(20);
            }
            // Extra time so the new player can reach STARTED.
            Thread.sleep(200);
            assertEquals(12000000L, remote.player.getDuration());
            assertEquals(Player.STARTED, remote.player.getState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theVideoSitsAtItsBoundsWhileShown() throws Exception {
        Booted.showPage("media");
        VideoPlayer video = (VideoPlayer) sound("clip");
        VideoControl control = video.videoControl;
        int[] b = engine.findActor("Execclip").script.values;
        assertEquals(b[0], control.getDisplayX());
        assertEquals(b[1], control.getDisplayY());
        assertEquals(b[2], control.getDisplayWidth());
        assertEquals(b[3], control.getDisplayHeight());
        // The visible state is read from the control's private field, as VideoControl offers no
        // getter for it.
        Field visible = control.getClass().getDeclaredField("visible");
        visible.setAccessible(true);
        assertTrue(visible.getBoolean(control));
        Booted.showPage("values");
        assertFalse(visible.getBoolean(control));
    }

    @Test
    public void aMissingResourceOrAFailingUrlGivesNoPlayer() throws Exception {
        SoundPlayer missing = audio("resource:/missing.wav");
        assertNull(missing.player);
        // with no player to close, hiding it still stops it
        missing.start(0, 0);
        missing.dispose();
        assertFalse(missing.isShown());
        // Port 1 refuses the connection; the 500 ms sleep gives the loading thread time to fail.
        SoundPlayer refused = audio("http://localhost:1/tick.wav");
        Thread.sleep(500);
        assertNull(refused.player);
    }

    @Test
    public void theFileNameEndingGivesTheMediaType() {
        assertEquals("audio/basic", audio("resource:/beep.au").player.getContentType());
        assertEquals("audio/x-tone-seq", audio("resource:/melody.Tone").player.getContentType());
    }

    private static SoundPlayer audio(String fileName) {
        // A 1×1 box is enough, since only the player built from FileName is examined.
        return (SoundPlayer) Booted.build(new BaseComponent(engine, "Audio"), "FileName:" + fileName, "0,0,1,1,0");
    }
}
