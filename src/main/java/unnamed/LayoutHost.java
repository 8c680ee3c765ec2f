/*
 * Contract a widget container meets: it reports its bounds, attaches widgets by z-order, maps
 * coordinates, removes and repaints areas, clips painting and supplies the key manager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface LayoutHost {

	public int[] getBounds();
	
	public void attach(Widget widget, int zOrder);
	
	int mapX(int x);
	
	int mapY(int y); 

	public boolean contains(Bounds widget);
	
	public void remove(Bounds widget, int x, int y, int w, int h);
	
	public boolean isScreen();
	
	public KeyManager getDisplay();
	
	public void repaintArea(int x, int y, int w, int h);
	
	public void clip(Graphics graphics, int[] bounds);
}
