/*
 * Widget that shows an image loaded from its FileName attribute, placed by its "fit" attribute:
 * centred, tiled, scaled to the bounds, or drawn at the top-left. applyAttribute(null) loads the
 * image when none is held, and paintBody draws it, switching to scrolled drawing at natural size
 * when the image exceeds the bounds and a scroll bar exists. reset drops the image and reloads it
 * through applyAttribute; dispose also removes the file's cache entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageWidget extends Widget
{
    public Image image;
    
    /**
     * The index of a name in this array is its fit mode: 0 center, 1 repeating, 2 rescaling, 3
     * top-left.
     */
    private static final String[] fitModes = new String[]
    {
        "center", "repeating", "rescaling", "top-left"
    };
    
    private int fitMode = 0;
    
    public ImageWidget(ExecActor actor)
    {
        super(actor);
    }
    
    // nearest-neighbour scaling with 10-bit fixed-point steps
    private static Image scaleImage(Image src, int dstw, int dsth)
    {
        int srcw = src.getWidth();
        int srch = src.getHeight();
        int sx = 0;
        int sy = 0;
        int dx = 0;
        int dy = 0;
        
        // Both target sizes zero keeps the source size.
        if (dsth == 0 && dstw == 0)
        {
            dsth = srch;
            dstw = srcw;
        }
        
        // One zero size follows the aspect ratio: for a 100x50 source and dstw 40, (40<<10)/100 =
        // 409 and 50*409>>10 = 19, so the height becomes 19.
        if (dsth == 0)
        {
            dsth = srch * ((dstw << 10) / srcw) >> 10;
        }
        
        if (dstw == 0)
        {
            dstw = srcw * ((dsth << 10) / srch) >> 10;
        }
        
        // Source pixels per target pixel in 1/1024 units; for 100 to 40 wide, xinc = 102400/40 =
        // 2560, so the source x moves 2.5 pixels per column.
        int xinc = (srcw << 10) / dstw;
        int yinc = (srch << 10) / dsth;
        Image img = Image.createImage(dstw, dsth);
        Graphics g = img.getGraphics();
        
        for (int i = 0; i < dsth; ++i)
        {
            for (int k = 0; k < dstw; ++k)
            {
                g.drawRegion(src, sx, sy, 1, 1, 0, k, i, Graphics.TOP | Graphics.LEFT);
                dx += xinc;
                sx = dx >> 10;
                
                // On the second-to-last column the source x jumps to the last source column, so
                // the right edge always samples it; the row logic below does the same for the
                // bottom edge.
                if (k == dstw - 2)
                {
                    sx = srcw - 1;
                }
            }
            
            // Each row restarts at source column 0.
            dx = 0;
            sx = dx >> 10;
            dy += yinc;
            sy = dy >> 10;
            
            if (i == dsth - 2)
            {
                sy = srch - 1;
            }
        }
        
        return img;
    }
    
    private static int parseFitMode(String s)
    {
        int mode = 0;
        
        // Unknown or null names match nothing and give mode 0, center.
        for (int i = 0; i < fitModes.length; ++i)
        {
            if (fitModes[i].equals(s))
            {
                mode = i;
            }
        }
        
        return mode;
    }
    
    public final void paintBody(Graphics g, int[] b)
    {
        if (this.image != null)
        {
            int imgw = this.image.getWidth();
            int imgh = this.image.getHeight();
            
            // A zero height is taken from the host script's values[3].
            if (b[3] == 0)
            {
                b[3] = this.host.getScript().values[3];
            }
            
            // Outside a screen container, drawing is clipped from b's origin using the script
            // values' width and height less one.
            if (!this.container.isScreen())
            {
                int[] cb = this.host.getScript().values;
                this.dirtyBounds[0] = b[0];
                this.dirtyBounds[1] = b[1];
                this.dirtyBounds[2] = cb[2] - 1;
                this.dirtyBounds[3] = cb[3] - 1;
                this.clip(g, this.dirtyBounds);
            }
            
            // An oversized image with a scroll bar is drawn at natural size offset by the scroll
            // position, ignoring the fit mode.
            if ((imgh > b[3] || imgw > b[2]) && this.scrollBar != null)
            {
                g.drawImage(this.image, b[0] - this.scrollX, b[1] - this.scrollY, Graphics.TOP | Graphics.LEFT);
                
                if (this.scrollBar.vertical)
                {
                    this.scrollBar.paint(imgh + b[1], b, g, true);
                }
                
                if (this.scrollBar.horizontal)
                {
                    this.scrollBar.paint(imgw + b[0], b, g, false);
                }
            }
            else
            {
                int xw;
                
                switch (this.fitMode)
                {
                    case 1:
                    {
                        xw = 0;
                        
                        // Tiles column by column until the bounds are covered; the last row and
                        // column may extend past them.
                        while (xw < b[2])
                        {
                            for (int yh = 0; yh < b[3]; yh += imgh)
                            {
                                g.drawImage(this.image, b[0] + xw, b[1] + yh, Graphics.TOP | Graphics.LEFT);
                            }
                            
                            xw += imgw;
                        }
                        
                        break;
                    }
                    // Mode 2 images were already scaled to the bounds in applyAttribute when they
                    // fit or had no scroll bar, so they draw at the origin like top-left.
                    case 2:
                    case 3:
                    {
                        g.drawImage(this.image, b[0], b[1], Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    default:
                    {
                        // A 20-wide image in 100-wide bounds lands at b[0]+40; a larger image gets
                        // a negative offset and is cropped evenly.
                        g.drawImage(this.image, b[0] + (b[2] - imgw) / 2, b[1] + (b[3] - imgh) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            
            // After drawing, b is saved and the clip goes back to the container's bounds.
            if (!this.container.isScreen())
            {
                this.savedBounds[0] = b[0];
                this.savedBounds[1] = b[1];
                this.savedBounds[2] = b[2];
                this.savedBounds[3] = b[3];
                int[] cb = this.container.getBounds();
                this.dirtyBounds[0] = cb[0];
                this.dirtyBounds[1] = cb[1];
                this.dirtyBounds[2] = cb[2];
                this.dirtyBounds[3] = cb[3];
                this.container.clip(g, this.dirtyBounds);
            }
        }
        else if (this.loading)
        {
            // With no image yet and loading set, a loading indicator is drawn inset by 2 pixels.
            this.paintLoading(g, b[0] + 2, b[1] + 2);
        }
    }
    
    public final void dispose()
    {
        // The cache entry is keyed by the file name, the same value used to load the image.
        ImageCache.cache.remove(this.element.getAttribute("FileName"));
        this.image = null;
        super.dispose();
    }
    
    public final void reset()
    {
        if (this.image != null)
        {
            this.image = null;
            this.applyAttribute(null);
            this.invalidateBounds();
        }
        
        this.loading = false;
    }
    
    public final void applyAttribute(String s)
    {
        // A named attribute, or any call while an image is held, goes straight to the superclass;
        // only a null name with no image triggers a load.
        if (s != null || this.image != null)
        {
            super.applyAttribute(s);
            return;
        }
        
        int[] b = this.host.getScript().values;
        this.image = this.loadImage(this.element.getAttribute("FileName"));
        this.status = 10;
        this.fitMode = parseFitMode(this.element.getAttribute("fit"));
        // the scroll bar is made before the fit reads it
        super.applyAttribute(s);
        
        if (this.fitMode == 2)
        {
            int oldW = this.image.getWidth();
            int oldH;
            
            // Scaling happens when the image already fits the bounds or no scroll bar exists; an
            // oversized image with a scroll bar keeps its size so it can be scrolled.
            if ((oldH = this.image.getHeight()) <= b[3] && oldW <= b[2] || this.scrollBar == null)
            {
                this.image = scaleImage(this.image, b[2], b[3]);
            }
        }
    }
}
