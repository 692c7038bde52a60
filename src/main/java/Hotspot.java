/**
 * One menu entry: the region of the menu image that ItemRenderer.drawItem draws, with its
 * top-left at centerX, centerY and size w by h.
 */
public final class Hotspot {
	public int centerX, centerY, w, h;

	public Hotspot(int x, int y, int w, int h) {
		this.centerX = x;
		this.centerY = y;
		this.w = w;
		this.h = h;
	}
}
