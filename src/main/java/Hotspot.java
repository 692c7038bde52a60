/**
 * One menu entry: the region of the menu image that ItemRenderer.drawItem draws, with its
 * top-left at x, y and size w by h.
 */
public final class Hotspot {
	public int x, y, w, h;

	public Hotspot(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
