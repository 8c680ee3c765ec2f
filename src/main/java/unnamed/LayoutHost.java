package unnamed;

import javax.microedition.lcdui.Graphics;

public interface LayoutHost {

	public int[] getBounds();
	
	public void attach(Widget widget, int drawable);
	
	/**
	 * Converts layout x to the screen x used to place direct video.
	 */
	int mapX(int x);
	
	int mapY(int y); 

	public boolean contains(Bounds area);
	
	public void setBounds(Bounds area, int dx, int dy, int dw, int dh);
	
	public boolean isReady();
	
	public KeyManager getDisplay();
	
	public void setArea(int x, int y, int w, int h);
	
	public void paintFrame2(Graphics graphics, int[] bounds2);
}
