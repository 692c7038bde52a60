/**
 * Draws each menu item at startX, stacking them down by each item's spacing. Each item gets a
 * right-pointing triangle on its left and a left-pointing one on its right, at half the spacing
 * below its top. The arrows use colorOverride unless it is -1. An item that throws is logged and
 * skipped without stopping the rest.
 */
public final class SparkEffect extends SelectionMenu {

    public static long flashTimer = 0L;
    /**
     * -1 means the arrows use Renderer.textColor.
     */
    public int colorOverride = -1;

    public final void drawItems(int startX, int startY, long deltaMs) {
        for (int k = 0; k < items.size(); k++) {
            ItemRenderer item = (ItemRenderer) items.elementAt(k);
            try {
                item.drawAt(subIndex, startX, startY);

                int arrowColor = Renderer.textColor;
                if (colorOverride != -1) {
                    arrowColor = colorOverride;
                }

                int halfSpacing = item.spacing / 2;

                // The static flashTimer grows by deltaMs once per item, so three items add 3 ×
                // deltaMs per call. On the call after it passes 800, the arrows sit 1 px further
                // out and the timer resets.
                if (flashTimer < 800L) {
                    flashTimer += deltaMs;
                    Renderer.fillTriangleRight(startX - 7, startY + halfSpacing, 10, arrowColor);
                    Renderer.fillTriangleLeft(startX + item.width + 7, startY + halfSpacing, 10, arrowColor);
                } else {
                    Renderer.fillTriangleRight(startX - 8, startY + halfSpacing, 10, arrowColor);
                    Renderer.fillTriangleLeft(startX + item.width + 8, startY + halfSpacing, 10, arrowColor);
                    flashTimer = 0L;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            startY += item.spacing;
        }
    }
}
