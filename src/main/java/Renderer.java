/*
 * Draws everything through one shared Graphics object, which must be assigned before any drawing
 * call. Text takes two routes: system-font strings go through drawStyledText, and bitmap glyphs
 * are cut from the sprite sheet by drawText and drawChar using the letter tables built in the
 * static block. The same sheet also supplies the banners drawn at the bottom corners of the
 * screen. The other helpers fill shapes, bars and frames; fillRectColor sets the color back to
 * 16777215 when it is done. animTimer and animFrame are shared by the banner bounce and the HUD
 * dial.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {
   public static Font font;
   public static int backgroundColor;
   public static int textColor;
   public static int outlineColor;
   public static int highlightColor;
   public static Graphics graphics;
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Set by loadSpriteSheet. It stays null if loading fails, and drawText tries the load again.
    */
   public static Image spriteSheet;
   /**
    * Milliseconds gathered from GameView.frameTime. drawBannerLeft, drawBannerRight and drawHud
    * all share it, and each resets it at its own threshold: 800 for the banners, 80 for the HUD.
    */
   public static int animTimer;
   /**
    * Frame of the HUD dial hand, cycling through 0, 1 and 2.
    */
   public static byte animFrame;
   /**
    * Source x in the sprite sheet for each glyph from 'a' to 'z', indexed by ch - 'a'. Index 0
    * keeps the default value of 0.
    */
   public static final int[] lowerCharX;
   /**
    * Widths of the same glyphs, which is also the advance that drawChar returns for them.
    */
   public static final byte[] lowerCharWidth;
   /**
    * Same layout for 'A' to 'Z', indexed by ch - 'A'.
    */
   public static final int[] upperCharX;
   public static final byte[] upperCharWidth;

   static {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      backgroundColor = 83329;
      textColor = 16777215;
      outlineColor = 0;
      highlightColor = 15540995;
      animFrame = 0;
      // Loads the sheet during class initialization, so the first use of Renderer already has
      // glyphs if the image exists.
      loadSpriteSheet();
      int[] clx = new int[26];
      clx[1] = 13;
      clx[2] = 25;
      clx[3] = 36;
      clx[4] = 48;
      clx[5] = 59;
      clx[6] = 69;
      clx[7] = 82;
      clx[8] = 93;
      clx[9] = 100;
      clx[10] = 109;
      clx[11] = 119;
      clx[12] = 127;
      clx[13] = 143;
      clx[14] = 155;
      clx[15] = 167;
      clx[16] = 179;
      clx[17] = 190;
      clx[18] = 201;
      clx[19] = 212;
      clx[20] = 225;
      clx[21] = 238;
      clx[22] = 250;
      clx[23] = 263;
      clx[24] = 276;
      clx[25] = 290;
      lowerCharX = clx;
      byte[] clw = new byte[]{10, 11, 10, 11, 10, 9, 11, 10, 6, 8, 9, 6, 13, 9, 9, 10, 9, 9, 9, 9, 10, 9, 11, 11, 10, 10};
      lowerCharWidth = clw;
      int[] cux = new int[26];
      cux[1] = 13;
      cux[2] = 23;
      cux[3] = 35;
      cux[4] = 48;
      cux[5] = 59;
      cux[6] = 69;
      cux[7] = 81;
      cux[8] = 94;
      cux[9] = 104;
      cux[10] = 116;
      cux[11] = 128;
      cux[12] = 138;
      cux[13] = 150;
      cux[14] = 162;
      cux[15] = 174;
      cux[16] = 185;
      cux[17] = 199;
      cux[18] = 210;
      cux[19] = 222;
      cux[20] = 234;
      cux[21] = 245;
      cux[22] = 257;
      cux[23] = 272;
      cux[24] = 284;
      cux[25] = 297;
      upperCharX = cux;
      byte[] cuw = new byte[]{11, 8, 11, 11, 9, 9, 11, 11, 7, 7, 8, 8, 11, 11, 11, 9, 12, 9, 10, 9, 10, 11, 13, 11, 11, 9};
      upperCharWidth = cuw;
   }

   private static void loadSpriteSheet() {
      // Loads only while the field is null, so after the first success each call is just this
      // check.
      if (spriteSheet == null) {
         String imgName = "/word.png";

         try {
            spriteSheet = Image.createImage(imgName);
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Draws one glyph with its top-left corner at (x, y) and returns the number of pixels to
    * advance. A character with no glyph draws nothing and returns 0.
    */
   private static int drawChar(char ch, int x, int y) {
      byte width = 0;
      int srcX;
      byte anchor;
      // Digits '0' to '9' sit in one row at y 72, each 12 wide; '3' gives 177 + 3 * 12 = 213.
      if (ch > '/' && ch < ':') {
         anchor = 0;
         srcX = 177 + (ch - 48) * 12;
         graphics.drawRegion(spriteSheet, srcX, 72, 12, 16, 0, x, y, anchor);
         width = 12;
      } else {
         // The index is computed before the range check but is used only once ch is known to lie
         // between 'a' and 'z'. 'c' gives 2, which means source x 25 and width 10.
         srcX = ch - 97;
         if ('`' < ch && ch < '{') {
            anchor = 0;
            graphics.drawRegion(spriteSheet, lowerCharX[srcX], 16, lowerCharWidth[srcX], 16, 0, x, y, anchor);
            width = lowerCharWidth[srcX];
         } else {
            // 'B' gives 1, which means source x 13 and width 8. Uppercase glyphs are 11 high and
            // start at sheet row 1.
            srcX = ch - 65;
            if ('@' < ch && ch < '[') {
               anchor = 0;
               graphics.drawRegion(spriteSheet, upperCharX[srcX], 1, upperCharWidth[srcX], 11, 0, x, y, anchor);
               width = upperCharWidth[srcX];
            } else {
               // Symbols share the row at y 52 and are 19 high. '^' matches a branch that draws
               // nothing, so its width stays 0.
               anchor = 0;
               if (ch == '+') {
                  graphics.drawRegion(spriteSheet, 3, 52, 15, 19, 0, x, y, anchor);
                  width = 15;
               } else if (ch == '-') {
                  graphics.drawRegion(spriteSheet, 23, 52, 14, 19, 0, x, y, anchor);
                  width = 14;
               } else if (ch == '*') {
                  graphics.drawRegion(spriteSheet, 43, 52, 14, 19, 0, x, y, anchor);
                  width = 14;
               } else if (ch == '/') {
                  graphics.drawRegion(spriteSheet, 65, 52, 12, 19, 0, x, y, anchor);
                  width = 12;
               } else if (ch == '=') {
                  graphics.drawRegion(spriteSheet, 84, 52, 12, 19, 0, x, y, anchor);
                  width = 12;
               } else if (ch == '_') {
                  graphics.drawRegion(spriteSheet, 104, 52, 13, 19, 0, x, y, anchor);
                  width = 13;
               } else if (ch == '(') {
                  graphics.drawRegion(spriteSheet, 125, 52, 10, 19, 0, x, y, anchor);
                  width = 10;
               } else if (ch == ')') {
                  graphics.drawRegion(spriteSheet, 145, 52, 10, 19, 0, x, y, anchor);
                  width = 10;
               } else if (ch == ',') {
                  graphics.drawRegion(spriteSheet, 165, 52, 9, 19, 0, x, y, anchor);
                  width = 9;
               } else if (ch == '#') {
                  graphics.drawRegion(spriteSheet, 181, 52, 18, 19, 0, x, y, anchor);
                  width = 18;
               } else if (ch == '^') {
               }

               // This test runs after the symbol chain, and only for characters that are neither
               // digits nor letters. A space draws nothing but advances 5 pixels.
               if (ch == '?') {
                  graphics.drawRegion(spriteSheet, 204, 52, 13, 19, 0, x, y, anchor);
                  width = 13;
               } else if (ch == ' ') {
                  width = 5;
               }
            }
         }
      }

      return width;
   }

   /**
    * Draws left to right from (x, y), advancing by glyph width plus spacing. For "ab" at x 10 with
    * spacing 1, 'b' starts at 10 + 10 + 1 = 21. A character with no glyph adds only the spacing.
    */
   public static void drawText(String text, int x, int y, int spacing) {
      // Tries the sheet load again in case the static block did not get the image.
      loadSpriteSheet();
      int offsetX = x;
      int offsetY = y;
      char[] chars = text.toCharArray();

      for(byte i = 0; i < chars.length; ++i) {
         offsetX += spacing + drawChar(chars[i], offsetX, offsetY);
      }

   }

   /**
    * align RIGHT treats x as the banner's right edge by subtracting its width. Any other value
    * treats x as the left edge. Indexes outside 0 to 7 draw nothing.
    */
   private static void drawBanner(byte bannerIndex, int x, int y, int align) {
      byte anchor;
      if (align == Graphics.RIGHT) {
         // Each case cuts a region 17 high and, for RIGHT, shifts left by its width; index 0 at x
         // 200 is drawn from x 95.
         switch(bannerIndex) {
         case 0:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 0, 34, 105, 17, 0, x - 105, y, anchor);
            return;
         case 1:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 107, 34, 66, 17, 0, x - 66, y, anchor);
            return;
         case 2:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 175, 34, 59, 17, 0, x - 59, y, anchor);
            return;
         case 3:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 236, 34, 55, 17, 0, x - 55, y, anchor);
            return;
         case 4:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 0, 72, 46, 17, 0, x - 46, y, anchor);
            return;
         case 5:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 48, 72, 28, 17, 0, x - 28, y, anchor);
            return;
         case 6:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 78, 72, 75, 17, 0, x - 75, y, anchor);
            return;
         case 7:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 154, 72, 22, 17, 0, x - 22, y, anchor);
            return;
         default:
            return;
         }
      } else {
         switch(bannerIndex) {
         case 0:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 0, 34, 105, 17, 0, x, y, anchor);
            return;
         case 1:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 107, 34, 66, 17, 0, x, y, anchor);
            return;
         case 2:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 175, 34, 59, 17, 0, x, y, anchor);
            return;
         case 3:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 236, 34, 55, 17, 0, x, y, anchor);
            return;
         case 4:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 0, 72, 46, 17, 0, x, y, anchor);
            return;
         case 5:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 48, 72, 28, 17, 0, x, y, anchor);
            return;
         case 6:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 78, 72, 75, 17, 0, x, y, anchor);
            return;
         case 7:
            anchor = 0;
            graphics.drawRegion(spriteSheet, 154, 72, 22, 17, 0, x, y, anchor);
            return;
         default:
            return;
         }
      }
   }

   public static void fillRectColor(int x, int y, int width, int height, int color) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
      // Sets the color back to 16777215 after the fill, so later draws that don't set a color use
      // that value.
      graphics.setColor(16777215);
   }

   public static void drawTextDefault(String text, int x, int y, int anchor) {
      drawStyledText(text, x, y, anchor, font, textColor);
   }

   public static void drawStyledText(String text, int x, int y, int anchor, Font fnt, int color) {
      // Font and color stay set on the shared graphics after this call.
      graphics.setFont(fnt);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   public static void drawBannerLeft(byte bannerIndex, boolean bounce) {
      // Normally 1. On the one call where animTimer has reached 800 it becomes 2 and the timer
      // resets, lifting the banner one more pixel for that frame.
      int bounceOffset = 1;
      if (bounce) {
         if (animTimer < 800) {
            animTimer += GameView.frameTime;
         } else {
            bounceOffset = 2;
            animTimer = 0;
         }
      }

      // The left edge is at x 1, and the top is the banner height of 17 plus the offset above the
      // bottom. With a screen height of 160, y is 142, or 141 on a bounce frame.
      drawBanner(bannerIndex, 1, screenHeight - 17 - bounceOffset, Graphics.LEFT);
   }

   public static void drawBannerRight(byte bannerIndex, boolean bounce) {
      int bounceOffset = 1;
      if (bounce) {
         if (animTimer < 800) {
            animTimer += GameView.frameTime;
         } else {
            bounceOffset = 2;
            animTimer = 0;
         }
      }

      // x is the right edge, and drawBanner subtracts the banner's width from it.
      drawBanner(bannerIndex, screenWidth - 1, screenHeight - 17 - bounceOffset, Graphics.RIGHT);
   }

   public static void fillTriangleUp(int x, int y, int size, int color) {
      graphics.setColor(color);
      // Apex at (x, y), with the base size / 2 below and spanning size / 2 on each side. Size 10
      // gives a base from x - 5 to x + 5 at y + 5; odd sizes round down, so 7 gives 3.
      graphics.fillTriangle(x, y, x - size / 2, y + size / 2, x + size / 2, y + size / 2);
   }

   public static void fillTriangleDown(int x, int y, int size, int color) {
      graphics.setColor(color);
      // Apex at (x, y), with the base size / 2 above it.
      graphics.fillTriangle(x, y, x - size / 2, y - size / 2, x + size / 2, y - size / 2);
   }

   public static void fillTriangleLeft(int x, int y, int size, int color) {
      graphics.setColor(color);
      // Apex at (x, y), with the base size / 2 to its left.
      graphics.fillTriangle(x, y, x - size / 2, y - size / 2, x - size / 2, y + size / 2);
   }

   public static void fillTriangleRight(int x, int y, int size, int color) {
      graphics.setColor(color);
      // Apex at (x, y), with the base size / 2 to its right.
      graphics.fillTriangle(x, y, x + size / 2, y - size / 2, x + size / 2, y + size / 2);
   }

   public static void drawProgressBar(int progress, int areaWidth, int areaY) {
      try {
         // Centres a 100-pixel bar in areaWidth and places it 16 pixels above areaY; a width of
         // 176 gives x 38.
         int barX = (areaWidth - 100) / 2;
         int barY = areaY - 16;
         // A 102 by 10 outline sits one pixel outside the bar. progress is the fill width in
         // pixels, so values 0 to 100 fill the bar.
         fillRectColor(barX - 1, barY - 1, 102, 10, 0xFFFFFF);
         fillRectColor(barX, barY, progress, 8, 0xFF0000);
      } catch (Exception e) {
      }

   }

   public static void drawHud(int percent, int width, int height) {
      try {
         // The bar takes up the bottom height pixels of the screen.
         int hudHeight = screenHeight - height;
         int startX = 5;
         int startY = hudHeight;
         int maxWidth = width - 5;
         // The fill width scales to width - 5; a width of 105 at 50 percent gives 50.
         int currentWidth = maxWidth * percent / 100;
         fillRectColor(startX, hudHeight, width, height, 16777215);
         // Above 30 percent one fill color is used, and at 30 or below the other.
         if (percent > 30) {
            fillRectColor(startX, startY, currentWidth, height, 16776960);
         } else {
            fillRectColor(startX, startY, currentWidth, height, 16711680);
         }

         // Moves the dial hand through 0, 1, 2, 0 each time the shared timer reaches 80.
         if (animTimer < 80) {
            animTimer += GameView.frameTime;
         } else {
            ++animFrame;
            if (animFrame > 2) {
               animFrame = 0;
            }

            animTimer = 0;
         }

         graphics.setColor(textColor);
         // A dial 15 pixels across at the bottom-left corner, filled first and then outlined.
         graphics.fillArc(0, screenHeight - 15, 15, 15, 0, 365);
         graphics.setColor(outlineColor);
         graphics.drawArc(0, screenHeight - 15, 15, 15, 0, 365);
         // A hand runs from the dial centre to a top point that moves one pixel right per frame.
         // Three short ticks follow at the left, right and bottom.
         graphics.drawLine(7, 7 + screenHeight - 15, 6 + animFrame, screenHeight - 15);
         graphics.drawLine(0, 7 + screenHeight - 15, 3, 7 + screenHeight - 15);
         graphics.drawLine(15, 7 + screenHeight - 15, 12, 7 + screenHeight - 15);
         graphics.drawLine(7, 15 + screenHeight - 15, 7, 15 + screenHeight - 15 - 3);
      } catch (Exception e) {
      }

   }

   public static void drawCrosshair(int x, int y) {
      byte crosshairSize = 4;
      graphics.setColor(16777215);
      // Four arms, each 2 pixels wide and 4 long, go above, below, left and right of (x, y) and
      // meet at the centre.
      graphics.fillRect(x - 1, y - 0 - crosshairSize, 2, crosshairSize);
      graphics.fillRect(x - 1, y + 0, 2, crosshairSize);
      graphics.fillRect(x - 0 - crosshairSize, y - 1, crosshairSize, 2);
      graphics.fillRect(x + 0, y - 1, crosshairSize, 2);
   }

   public static void fillCircle(int x, int y, int radius, int color) {
      graphics.setColor(color);
      // Uses a bounding square of side 2 * radius centred on (x, y).
      graphics.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
   }

   public static void drawCornerFrame(int x, int y, int w, int h, int color) {
      // Each corner is an L made of two bars, 10 long and 3 thick.
      byte cornerLen = 10;
      byte cornerThick = 3;
      graphics.setColor(color);
      graphics.fillRect(x, y, cornerLen, cornerThick);
      graphics.fillRect(x, y, cornerThick, cornerLen);
      // Right-side bars start at x + w and bottom bars at y + h, while the left and top bars start
      // at x and y.
      graphics.fillRect(x + w - cornerLen, y, cornerLen, cornerThick);
      graphics.fillRect(x + w, y, cornerThick, cornerLen);
      graphics.fillRect(x, y + h - cornerLen, cornerThick, cornerLen);
      graphics.fillRect(x, y + h, cornerLen, cornerThick);
      graphics.fillRect(x + w - cornerLen, y + h, cornerLen, cornerThick);
      graphics.fillRect(x + w, y + h - cornerLen, cornerThick, cornerLen);
   }

   public static void drawMessageBox(Vector messages, int startX, int startY, int color) {
      int currentY = startY + 16;
      int textX = startX + 12;
      int maxLineLength = 0;
      // The height counts every element, null ones included; 3 messages give (3 + 2) * 16 = 80.
      int boxHeight = (messages.size() + 2) * 16;

      for(int i = 0; i < messages.size(); ++i) {
         if (messages.elementAt(i) != null && ((String)messages.elementAt(i)).length() > maxLineLength) {
            maxLineLength = ((String)messages.elementAt(i)).length();
         }
      }

      // The width comes from the character count of the longest line at 12 pixels each, not from
      // measured glyph widths; 5 characters give 84.
      int boxWidth = (maxLineLength + 2) * 12;
      graphics.setColor(color);
      // color fills only the box, because the text is drawn from sprite glyphs.
      graphics.fillRoundRect(startX, startY, boxWidth, boxHeight, 20, 20);

      for(int i = 0; i < messages.size(); ++i) {
         // Nulls are skipped without moving down, so they leave no gap in the text, though they
         // still count toward the box height.
         if (messages.elementAt(i) != null) {
            String msg = (String)messages.elementAt(i);
            // Lines are 16 apart, starting 12 right of and 16 below the box corner, with no extra
            // glyph spacing.
            drawText(msg, textX, currentY, 0);
            currentY += 16;
         }
      }

   }
}
