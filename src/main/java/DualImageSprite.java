/*
 * Holds two named images with their top-left positions and draws one of them, chosen by the
 * flipped flag. Each image is loaded on the first load or draw call and then kept, so changing a
 * name has no effect once that image is loaded. A null name leaves that image absent.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DualImageSprite {

    // Coordinates
    public int x;
    public int y;
    public int width;
    public int normalX;
    public int normalY;
    public int flippedX;
    public int flippedY;

    // Runtime images (initialised lazily)
    public Image normalImage  = null;
    public Image flippedImage = null;

    // Resource names for lazy loading
    public String normalImageName  = null;
    public String flippedImageName = null;

    public boolean flipped = false;

    /**
     * Arguments come as x, width, y, then the normal position and name, then the flipped position
     * and name; draw uses only the positions and names.
     */
    public DualImageSprite(int i,
                           int x,        int width,
                           int y,        int normalX,
                           int normalY,  String normalName,
                           int flippedX, int flippedY,
                           String flippedName) {
        this.x = x;
        this.width = width;
        this.y = y;
        this.normalX = normalX;
        this.normalY = normalY;
        normalImageName = normalName;
        this.flippedX = flippedX;
        this.flippedY = flippedY;
        flippedImageName = flippedName;
    }

    /**
     * Loads only while no image is held and a name exists, so repeat calls do nothing once the
     * image is loaded.
     */
    private void loadNormalImage(String name) {
        if (normalImage == null && name != null) {
            normalImage = GameView.loadImage(name);
        }
    }

    private void loadFlippedImage(String name) {
        if (flippedImage == null && name != null) {
            flippedImage = GameView.loadImage(name);
        }
    }

    public final void load() {
        loadNormalImage(normalImageName);
        loadFlippedImage(flippedImageName);
    }

    /**
     * Images are drawn by their top-left corner. When flipped is set, normalImage is drawn at the
     * normal position. Otherwise flippedImage is used, falling back to normalImage if it is
     * absent.
     */
    public final void draw() {
        // Loading on each draw lets the sprite draw without a separate load call.
        load();
        if (flipped) {
            if (normalImage != null) {
                Renderer.graphics.drawImage(normalImage, normalX, normalY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            if (flippedImage != null) {
                Renderer.graphics.drawImage(flippedImage, flippedX, flippedY, Graphics.TOP | Graphics.LEFT);
            } else if (normalImage != null) {
                Renderer.graphics.drawImage(normalImage, normalX, normalY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
