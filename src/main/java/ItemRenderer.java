/*
 * Draws one entry of items at a given point, centered within width. A Hotspot is drawn as a region
 * cut from image, an Image on its own, and an Image array as a row; strings draw nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemRenderer {
	public Vector items = new Vector();
	public int width=0, spacing=0;
	public int posX, posY;
	public int selected = 0;
	public Image image = null;
	
	private void drawItem(Object item) {
		// Hotspot Support
		if(item instanceof Hotspot) {
			Hotspot h = (Hotspot)item;
			int halfX = (width-h.w)/2;
			int offsetX = posX + halfX;
			Renderer.graphics.drawRegion(image, h.x, h.y, h.w, h.h, 0, offsetX, posY, 0);
		}
		else if(item instanceof String) {
			// text items are not drawn here
		}
		else if(item instanceof Image) {
			Image img = (Image)item;
			if(width > img.getWidth()) {
				// This shifts posX itself, which is harmless because drawAt sets posX again before
				// every draw.
				posX += (width-img.getWidth())/2;
			}
			Renderer.graphics.drawImage(img, posX, posY, Graphics.TOP|Graphics.LEFT);
		}
		else if(item instanceof Image[]) {
			Image[] img = (Image[])item;
			int fullWidth = 0;
			for(int i=0; i<img.length; i++) {
				fullWidth += img[i].getWidth();
			}
			// For width 100 and two 30-pixel images, offset is 20 and the images land at x+20 and
			// x+52; the 2-pixel gaps are not counted in the centering.
			int offset = (width-fullWidth)/2;
			int startX = posX + offset;
			for(int i=0; i<img.length; i++) {
				Renderer.graphics.drawImage(img[i], startX, posY, Graphics.TOP|Graphics.LEFT);
				startX += img[i].getWidth()+2;
			}
		}
	}
	
	public final void drawAt(int index, int x, int y)throws Exception {
		// Only the upper bound is checked here; a negative index reaches elementAt, which throws.
		if(index > items.size()-1) throw new Exception("subpointer over size");
		posX = x;
		posY = y;
		Object obj = items.elementAt(index);
		drawItem(obj);
	}
	}
