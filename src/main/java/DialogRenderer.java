/*
 * Draws the round's shared screen pieces: the speech-bubble background with an optional jolt, the
 * 1 to 9 labels of the 3x3 grid, and the correct and wrong marks cut from the two halves of one
 * image. It also draws a framed message panel with the mode's icon. Every draw goes to
 * Renderer.graphics at positions worked out from Renderer.screenWidth and screenHeight. Only
 * showMessage needs an instance, and it repaints the whole screen through drawFrame before its
 * text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogRenderer {

    /**
     * Shared by drawSpeechBubble and drawCorrectMark, so both animations advance the same timer.
     */
    public static long animationTimer = 0L;

    /**
     * Clears the screen, then draws resource 0 centred at y -6. With close set, once 50 ms of
     * frame time have gathered, one frame draws it at y -9 instead and resets the timer, so the
     * bubble briefly jumps up 3 px.
     */
    public static void drawSpeechBubble(Vector images, boolean close) {
        Renderer.fillRectColor(0, 0, Renderer.screenWidth, Renderer.screenHeight, Renderer.backgroundColor);

        if (close) {
            if (animationTimer >= 50L) {
                Image speechBubble = (Image) images.elementAt(0);
                Renderer.graphics.drawImage(speechBubble, Renderer.screenWidth / 2, -9,
                    Graphics.HCENTER | Graphics.TOP);
                animationTimer = 0L;
                return;
            }
            animationTimer += GameView.frameTime;
        }

        Image speechBubble = (Image) images.elementAt(0);
        Renderer.graphics.drawImage(speechBubble, Renderer.screenWidth / 2, -6,
            Graphics.HCENTER | Graphics.TOP);
    }

    public static void drawNumberGrid() {
        byte cellW = GameConfig.cellWidth;
        int cellH = GameConfig.cellHeight - 8;
        int gridBaseX = (Renderer.screenWidth - cellW * 3) / 2;
        int curX = gridBaseX;
        // Starts 10 px below baseY, where the card grid begins, so each label sits inside its card
        // slot.
        int curY = CabinLevelScreen.baseY + 10;
        int count = 0;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // These offsets centre a 12 px wide, 16 px tall label in each cell; with cellWidth
                // 40 and cellHeight 48 the label sits 14 px right and 12 px down.
                int numX = (cellW - 12) / 2;
                int numY = (cellH - 16) / 2;

                try {
                    Renderer.drawText(String.valueOf(count + 1), curX + numX, curY + numY,
                        1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                count++;
                curX += cellW;
            }
            curX = gridBaseX;
            curY += cellH;
        }
    }

    /**
     * Draws the left half of the image until animationTimer reaches 1000 ms, then skips one frame
     * while resetting, so the mark blinks off once a second.
     */
    public static void drawCorrectMark(Image img) {
        if (animationTimer < 1000L) {
            animationTimer += GameView.frameTime;
            Renderer.graphics.drawRegion(img,
                0, 0,
                img.getWidth() / 2, img.getHeight(),
                0,
                Renderer.screenWidth / 4, Renderer.screenHeight / 2,
                Graphics.LEFT | Graphics.VCENTER);
        } else {
            animationTimer = 0L;
        }
    }

    /**
     * Draws the right half of the same image at the same spot as drawCorrectMark.
     */
    public static void drawWrongMark(Image img) {
        Renderer.graphics.drawRegion(img,
            img.getWidth() / 2, 0,
            img.getWidth() / 2, img.getHeight(),
            0,
            Renderer.screenWidth / 4, Renderer.screenHeight / 2,
            Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Fills the screen and draws a text-colour circle. A background-colour circle goes over it, 20
     * px right and 5 px lower. Last comes a rounded panel with a 10 px margin at the top and sides
     * and 30 px at the bottom.
     */
    public static void drawFrame() {
        Renderer.fillRectColor(0, 0, Renderer.screenWidth, Renderer.screenHeight, Renderer.backgroundColor);
        Renderer.fillCircle(Renderer.screenWidth / 3,
            Renderer.screenHeight - 30 - 25,
            30, Renderer.textColor);
        Renderer.fillCircle(Renderer.screenWidth / 3 + 20,
            Renderer.screenHeight - 30 - 20,
            30, Renderer.backgroundColor);

        int rectW = Renderer.screenWidth - 20;
        int rectH = Renderer.screenHeight - 40;
        Renderer.graphics.setColor(Renderer.textColor);
        Renderer.graphics.fillRoundRect(10, 10, rectW, rectH, 20, 20);
    }

    public final void showMessage(Vector lines) {
        drawFrame();

        if (lines != null) {
            Vector localLines = lines;
            // Centring assumes size + 2 lines of 16 px each; three lines on a 208 px screen start
            // at (208 - 80) / 2 = 64.
            int lineCount = localLines.size() + 2;
            int startY = ((Renderer.screenHeight - lineCount * 16) / 2);

            for (int k = 0; k < localLines.size(); k++) {
                // A null entry leaves a blank line of font height.
                if (localLines.elementAt(k) == null) {
                    startY += Renderer.font.getHeight();
                } else {
                    String lineText = (String) localLines.elementAt(k);
                    int textW = Renderer.font.stringWidth(lineText);
                    int drawX = (Renderer.screenWidth - textW) / 2;
                    Renderer.drawStyledText(lineText, drawX, startY, Graphics.TOP | Graphics.LEFT, Renderer.font, Renderer.outlineColor);
                    startY += Renderer.font.getHeight();
                }
            }
        }

        Image icon = PuzzleGenerator.getIcon();
        // Modes 3 and 6 put the icon at bottom-left and other modes at bottom-right, both 16 px
        // above the bottom edge.
        if (PuzzleGenerator.mode == 3 || PuzzleGenerator.mode == 6) {
            Renderer.graphics.drawImage(icon, 0, Renderer.screenHeight - 16,
                Graphics.LEFT | Graphics.BOTTOM);
        } else {
            Renderer.graphics.drawImage(icon, Renderer.screenWidth, Renderer.screenHeight - 16,
                Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
