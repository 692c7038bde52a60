import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogRenderer {

    /**
     * Shared by drawSpeechBubble and drawSlideIn, so both animations advance the same timer.
     */
    public static long animationTimer = 0L;

    public static void drawSpeechBubble(Vector images, boolean close) {
        Painter.fillRectColor(0, 0, Painter.screenWidth, 400, Painter.backgroundColor);

        // When close is set, the bubble is drawn 3 px higher for one frame every 50 ms, giving a
        // shake.
        if (close) {
            if (animationTimer >= 50L) {
                Image speechBubble = (Image) images.elementAt(0);
                Painter.graphics.drawImage(speechBubble, Painter.screenWidth / 2, -9,
                    Graphics.HCENTER | Graphics.TOP);
                animationTimer = 0L;
                return;
            }
            animationTimer += (long) GameView.frameTime;
        }

        Image speechBubble = (Image) images.elementAt(0);
        Painter.graphics.drawImage(speechBubble, Painter.screenWidth / 2, -6,
            Graphics.HCENTER | Graphics.TOP);
    }

    public static void drawNumberGrid() {
        byte cellW = GameConfig.defaultWidth;
        int cellH = GameConfig.defaultHeight - 8;
        int gridBaseX = (Painter.screenWidth - cellW * 3) / 2;
        int curX = gridBaseX;
        int curY = CabinLevelScreen.baseY + 10;
        int count = (int)0;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Centring assumes a 12 by 16 pixel digit. Cells are numbered 1 to 9, row by row,
                // starting 10 px below baseY.
                int numX = (cellW - 12) / 2;
                int numY = (cellH - 16) / 2;

                try {
                    Painter.drawText(String.valueOf(count + 1), curX + numX, curY + numY,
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

    public static void drawSlideIn(Image img) {
        // Shows the left half of the image for 1000 ms. Then one frame is skipped while the timer
        // resets, and the cycle repeats.
        if (animationTimer < 1000L) {
            animationTimer += (long) GameView.frameTime;
            Painter.graphics.drawRegion(img,
                0, 0,
                img.getWidth() / 2, img.getHeight(),
                0,
                Painter.screenWidth / 4, Painter.screenHeight / 2,
                Graphics.LEFT | Graphics.VCENTER);
        } else {
            animationTimer = 0L;
        }
    }

    /**
     * Draws the right half of the same image at the same spot as drawSlideIn.
     */
    public static void drawSlideOut(Image img) {
        Painter.graphics.drawRegion(img,
            img.getWidth() / 2, 0,
            img.getWidth() / 2, img.getHeight(),
            0,
            Painter.screenWidth / 4, Painter.screenHeight / 2,
            Graphics.LEFT | Graphics.VCENTER);
    }

    public static void drawFrame() {
        Painter.fillRectColor(0, 0, Painter.screenWidth, 400, Painter.backgroundColor);
        Painter.fillCircle(Painter.screenWidth / 3,
            Painter.screenHeight - 30 - 25,
            30, Painter.textColor);
        // The second circle, in background colour, overlaps the first and leaves a crescent.
        Painter.fillCircle(Painter.screenWidth / 3 + 20,
            Painter.screenHeight - 30 - 20,
            30, Painter.backgroundColor);

        int rectW = Painter.screenWidth - 20;
        int rectH = Painter.screenHeight - 40;
        Painter.graphics.setColor(Painter.textColor);
        Painter.graphics.fillRoundRect(10, 10, rectW, rectH, 20, 20);
    }

    public final void showMessage(Vector lines) {
        drawFrame();

        if (lines != null) {
            Vector localLines = lines;
            int lineCount = localLines.size() + 2;
            // Two extra 16 px lines are counted for padding, e.g. 3 lines on a 208 px screen start
            // at (208 - 80) / 2 = 64.
            int startY = ((Painter.screenHeight - lineCount * 16) / 2);

            for (int k = (int)0; k < localLines.size(); k++) {
                // A null entry leaves a blank line.
                if (localLines.elementAt(k) == null) {
                    startY += Painter.font.getHeight();
                } else {
                    String lineText = (String) localLines.elementAt(k);
                    int textW = Painter.font.stringWidth(lineText);
                    int drawX = (Painter.screenWidth - textW) / 2;
                    Painter.drawStyledText(lineText, drawX, startY, 20, Painter.font, Painter.outlineColor);
                    startY += Painter.font.getHeight();
                }
            }
        }

        Image icon = PuzzleGenerator.getIcon();
        // Modes 3 and 6 put the icon at the bottom left; all other modes put it at the bottom
        // right.
        if (PuzzleGenerator.mode == 3 || PuzzleGenerator.mode == 6) {
            Painter.graphics.drawImage(icon, 0, Painter.screenHeight - 16,
                Graphics.LEFT | Graphics.BOTTOM);
        } else {
            Painter.graphics.drawImage(icon, Painter.screenWidth, Painter.screenHeight - 16,
                Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
