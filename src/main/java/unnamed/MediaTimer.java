/*
 * Menu whose cells are pages timed against media playback. layoutCells reads each cell's start
 * time into pageTimes, and start schedules a 30 ms task that selects the next page once elapsed
 * time reaches its time, stopping after the last. pausePlayback cancels the timer and freezes
 * elapsed time in startTime; resumePlayback turns it back into a clock origin and reschedules. The
 * controlled media comes from an ExecActor named "Exec" plus the ctrledMediaID attribute, and each
 * task retries binding it while it is unset.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class MediaTimer extends GridMenu
{
    /**
     * A cancelled java.util.Timer cannot take new tasks, so pause replaces it; stop leaves it null
     * until layoutCells runs again.
     */
    public Timer timer;
    
    // 0 = running, 1 = paused, 2 = stopped
    private int playbackState = 2;
    private SoundPlayer currentMedia;
    public ExecActor execNode;
    private String mediaId;
    private long[] pageTimes;
    /**
     * While running, the wall-clock ms at which page time 0 fell; while paused, the elapsed ms
     * instead.
     */
    private long startTime;
    
    public MediaTimer(ExecActor actor)
    {
        super(actor);
    }
    
    public final void layoutCells()
    {
        super.layoutCells();
        int cellsCount;
        // One start time per cell, read from the cell's begin value.
        this.pageTimes = new long[cellsCount = this.cells.size()];
        
        for (int i = 0; i < cellsCount; ++i)
        {
            TextCell cell = (TextCell)this.cells.elementAt(i);
            this.pageTimes[i] = cell.getBeginValue();
        }
        
        // start needs this timer and pageTimes[1], so layoutCells must run first with at least two
        // cells.
        this.timer = new Timer();
    }
    
    public final void onIndexChanged(int keyCode)
    {
        // Only layout type 3 reacts. DOWN toggles between pause and resume, UP is ignored, and
        // other keys move the selection only while paused.
        if (this.layoutType == 3)
        {
            switch (container.getDisplay().getGameAction(keyCode))
            {
                case Canvas.DOWN:
                {
                    if (this.playbackState == 0)
                    {
                        this.pausePlayback();
                    }
                    else if (this.playbackState == 1)
                    {
                        this.resumePlayback();
                    }
                    
                    return;
                }
                case Canvas.UP:
                {
                    break;
                }
                default:
                {
                    if (this.playbackState == 1)
                    {
                        super.onIndexChanged(keyCode);
                    }
                    
                    break;
                }
            }
        }
    }
    
    public final void start(int direction, long device)
    {
        super.start(direction, device);
        // The player's time is divided by 1000 to match the millisecond page times; subtracting it
        // below makes the page schedule continue from the media's position.
        long mediaTime = 0L;
        
        if (this.currentMedia != null && this.currentMedia.player != null)
        {
            mediaTime = (this.currentMedia.player.getMediaTime() / 1000L);
        }
        
        // The first run waits pageTimes[1] ms, then repeats every 30 ms.
        this.timer.schedule(new TimerTask()
        {
            private final MediaTimer owner;
            
            {
                this.owner = MediaTimer.this;
            }
            public final void run()
            {
                // While an actor is set but its media is not yet bound, each tick tries to bind it
                // and on success restarts the clock from now.
                if (this.owner.execNode != null && this.owner.currentMedia == null)
                {
                    this.owner.bindMedia();
                    
                    if (this.owner.currentMedia != null)
                    {
                        this.owner.startTime = System.currentTimeMillis();
                    }
                }
                else if (System.currentTimeMillis() - this.owner.startTime >= this.owner.pageTimes[this.owner.selectedIndex + 1])
                {
                    // At most one page advances per tick; reaching the last page stops playback.
                    this.owner.select(this.owner.selectedIndex + 1);
                    
                    if (this.owner.selectedIndex == this.owner.pageTimes.length - 1)
                    {
                        this.owner.stop();
                    }
                }
                
            }
        }, this.pageTimes[1], 30L);
        this.startTime = System.currentTimeMillis() - mediaTime;
        this.playbackState = 0;
    }
    
    public final void stop()
    {
        super.stop();
        // cancel ends every task scheduled on this timer.
        this.timer.cancel();
        this.timer = null;
        this.playbackState = 2;
    }
    
    /**
     * While paused, startTime holds elapsed ms. With a player, elapsed time is taken from the
     * media position, and the selection steps back until its page starts at or before it, or it
     * is the first.
     */
    public final void resumePlayback()
    {
        if (this.currentMedia != null)
        {
            if (this.currentMedia.player != null)
            {
                // With pages 0, 5000, 10000, 15000, selection 3 and the player at 12000 ms, the
                // loop steps back to selection 2.
                this.startTime = (this.currentMedia.player.getMediaTime() / 1000L);
                
                while (this.selectedIndex > 0 && this.pageTimes[this.selectedIndex] > this.startTime)
                {
                    this.selectedIndex -= 1;
                }
            }
            
            this.currentMedia.resume();
        }
        
        // Elapsed ms becomes a start instant again: 7000 elapsed at clock T gives startTime
        // T-7000.
        this.startTime = (System.currentTimeMillis() - this.startTime);
        this.timer.schedule(new TimerTask()
        {
            private final MediaTimer owner;
            
            {
                this.owner = MediaTimer.this;
            }
            public final void run()
            {
                if (this.owner.execNode != null && this.owner.currentMedia == null)
                {
                    this.owner.bindMedia();
                    
                    if (this.owner.currentMedia != null)
                    {
                        this.owner.startTime = System.currentTimeMillis();
                    }
                }
                // resumed on the last page, there is no next page to wait for
                else if (this.owner.selectedIndex + 1 < this.owner.pageTimes.length && System.currentTimeMillis() - this.owner.startTime >= this.owner.pageTimes[this.owner.selectedIndex + 1])
                {
                    this.owner.select(this.owner.selectedIndex + 1);
                    
                    if (this.owner.selectedIndex == this.owner.pageTimes.length - 1)
                    {
                        this.owner.stop();
                    }
                }
                
            }
        }, 0L, 30L);
        this.playbackState = 0;
    }
    
    public final void pausePlayback()
    {
        this.timer.cancel();
        this.timer = new Timer();
        
        // Converting only when not already paused keeps a second pause from turning the stored
        // elapsed time back into a clock value.
        if (this.playbackState != 1)
        {
            this.startTime = (System.currentTimeMillis() - this.startTime);
        }
        
        if (this.currentMedia != null)
        {
            this.currentMedia.pause();
        }
        
        this.playbackState = 1;
    }
    
    public final void select(int index)
    {
        super.select(index);
        
        if (this.playbackState == 1)
        {
            // While paused, picking a page moves elapsed time and the player to that page's start;
            // page time 10000 sets startTime 10000 and media time 10000*1000.
            this.startTime = this.pageTimes[this.selectedIndex];
            
            if (this.currentMedia != null && this.currentMedia.player != null)
            {
                try
                {
                    this.currentMedia.player.setMediaTime(this.pageTimes[this.selectedIndex] * 1000L);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    private void findMediaActor()
    {
        // A missing or empty id clears the actor.
        if (this.mediaId != null && !this.mediaId.equals(""))
        {
            this.execNode = (ExecActor)element.engine.actors.findByName("Exec" + this.mediaId);
        }
        else
        {
            this.execNode = null;
        }
        
        this.bindMedia();
    }
    
    public final void bindMedia()
    {
        if (this.execNode != null)
        {
            // The actor's impl must be a SoundPlayer; with no actor, currentMedia keeps its
            // previous value.
            this.currentMedia = (SoundPlayer)this.execNode.impl;
        }
    }
    
    public final void applyAttribute(String s)
    {
        super.applyAttribute(s);
        
        // A null name stands for all attributes; only that or a change to ctrledMediaID re-reads
        // the id and rebinds the media.
        if (s == null || s.equals("ctrledMediaID"))
        {
            this.mediaId = element.getAttribute("ctrledMediaID");
            this.findMediaActor();
        }
    }
    
    public final boolean sizesCellsToText()
    {
        return true;
    }
    
    /**
     * These static accessors give outside code read and write access to the private playback
     * fields.
     */
    public static SoundPlayer getMedia(MediaTimer e)
    {
        return e.currentMedia;
    }
    
    public static long setStartTime(MediaTimer e, long time)
    {
        return e.startTime = time;
    }
    
    public static long getStartTime(MediaTimer e)
    {
        return e.startTime;
    }
    
    public static long[] getPageTimes(MediaTimer e)
    {
        return e.pageTimes;
    }
}
