/*
 * Builds a list of credit rows and scrolls it up the screen, one frame per update call. setup
 * fills lines with headings and entries in one of two languages, chosen by
 * CabinLevelScreen.dialogLanguage, then pads them with blank rows and adds two closing lines. Each
 * update repaints the whole screen, moving the text up by scrollY pixels, until an OK key sets
 * StateManager.stateId to 3. Null entries are blank rows: they take vertical space but draw
 * nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends GameState {
   public Vector lines = new Vector();
   /**
    * Index of the first row drawn; setup resets it to 0 and update's drawing loop starts there.
    */
   public int firstLine = 0;
   /**
    * Pixels the text has moved up from its start position; update adds 2 per step, so the value
    * stays even.
    */
   public int scrollY = 2;
   /**
    * Milliseconds gathered from GameView.frameTime since the last scroll step.
    */
   public long scrollTimer = 0L;

   public final void load() {
   }

   public final void stop() {
   }

   public final void setup() {
      this.firstLine = 0;
      // setup makes a fresh Vector on each call, so calling it again replaces the list rather than
      // appending to it.
      this.lines = new Vector();
      if (CabinLevelScreen.dialogLanguage == 0) {
         this.lines.addElement("");
         this.lines.addElement("Producer");
         this.lines.addElement("陳立安 林志明");
         this.lines.addElement((String)null);
         this.lines.addElement("Programmer");
         this.lines.addElement("林志明");
         this.lines.addElement((String)null);
         this.lines.addElement("UI Design");
         this.lines.addElement("奇異果 ");
         this.lines.addElement((String)null);
         this.lines.addElement("Logic Design");
         this.lines.addElement("阿福");
         this.lines.addElement((String)null);
         this.lines.addElement("Art Design");
         this.lines.addElement("強哥 Afu");
         this.lines.addElement((String)null);
         this.lines.addElement("QA/QC");
         this.lines.addElement("胖哥 Max");
         this.lines.addElement((String)null);
         this.lines.addElement("Testing");
         this.lines.addElement("黃家豪 陳立安");
         this.lines.addElement((String)null);
         this.lines.addElement("Music Design");
         this.lines.addElement("LeoChen");
         this.lines.addElement((String)null);
         this.lines.addElement("Special Thanks");
         this.lines.addElement("窗外的101大樓, ");
         this.lines.addElement("死去的魔數王");
      } else {
         this.lines.addElement("");
         this.lines.addElement("Producer");
         this.lines.addElement("LeoChen, MaxLin");
         this.lines.addElement((String)null);
         this.lines.addElement("Programmer");
         this.lines.addElement("MaxLin, Kiwi");
         this.lines.addElement((String)null);
         this.lines.addElement("UI Design");
         this.lines.addElement("Kiwi");
         this.lines.addElement((String)null);
         this.lines.addElement("Logic Design");
         this.lines.addElement("Afu");
         this.lines.addElement((String)null);
         this.lines.addElement("Art Design");
         this.lines.addElement("Kenny Afu");
         this.lines.addElement((String)null);
         this.lines.addElement("QA/QC");
         this.lines.addElement("Fluffy Max");
         this.lines.addElement((String)null);
         this.lines.addElement("Testing");
         this.lines.addElement("TeaWong LeoChen");
         this.lines.addElement((String)null);
         this.lines.addElement("Music Design");
         this.lines.addElement("LeoChen");
         this.lines.addElement((String)null);
         this.lines.addElement("Special Thanks");
         this.lines.addElement("Building 101, ");
         this.lines.addElement("Math King R.I.P..");
      }

      this.lines.addElement((String)null);
      int h = Renderer.font.getHeight();
      // Number of whole rows that fit on screen. For example, 160 / 16 gives 10, so the loop below
      // adds 8 blank rows.
      int visibleLines = Renderer.screenHeight / h;

      // blank lines so the closing text scrolls in from below the screen
      for(int i = 0; i < visibleLines - 2; ++i) {
         this.lines.addElement((String)null);
      }

      if (CabinLevelScreen.dialogLanguage == 0) {
         this.lines.addElement("謝謝您玩我^_^");
      } else {
         this.lines.addElement("Thanks for play me");
      }

      // This is the last row. The end test in update stops scrolling once its bottom edge rises
      // above half the screen height.
      this.lines.addElement("Afu&Tea Inc.");
   }

   public final void update(int key) {
      GameView.acceptInput(key);
      int h = Renderer.font.getHeight();
      int size = this.lines.size();

      try {
         // OK leaves the screen at once, and nothing is drawn on that call.
         if (GameView.isOkKey(key)) {
            StateManager.stateId = 3;
         } else {
            fillBackground(Renderer.backgroundColor);
            // Top y of the first row: 5 pixels above the bottom edge, minus the scroll distance.
            int linePos = Renderer.screenHeight - 5;
            boolean finished = false;
            // The bottom of the last row is linePos + h * size, and scrolling stops once it is
            // above half the screen height. Example: height 160, h 16 and 40 rows give a limit of
            // -560, which 155 - scrollY passes at scrollY 716.
            if ((linePos -= this.scrollY) < -1 * (h * this.lines.size() - Renderer.screenHeight / 2)) {
               finished = true;
            }

            if (!finished) {
               // The step is gated by time. With frameTime 20 the timer reads 20, then 40, and the
               // third call moves the text 2 pixels and resets it, so speed follows elapsed time
               // rather than frame count.
               if (this.scrollTimer < 40L) {
                  this.scrollTimer += GameView.frameTime;
               } else {
                  this.scrollY += 2;
                  this.scrollTimer = 0L;
               }
            }

            // Every row from firstLine is passed to drawString, including rows above or below the
            // screen.
            for(int i = this.firstLine; i < size; ++i) {
               if (this.lines.elementAt(i) != null) {
                  String s = (String)this.lines.elementAt(i);
                  int left = (Renderer.screenWidth - Renderer.font.stringWidth(s)) / 2;
                  // Anchored at TOP | LEFT, left is the x that centres the string horizontally.
                  Renderer.drawTextDefault(s, left, linePos, Graphics.TOP | Graphics.LEFT);
               }

               // The position also advances for null rows, and this is what keeps the blank gaps
               // between sections.
               linePos += h;
            }

            // The banner is drawn after the text, so it stays on top of any row passing under it.
            Renderer.drawBannerLeft((byte)4, false);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Covers the whole screen, wiping the previous frame's text before the redraw.
    */
   private static void fillBackground(int color) {
      Renderer.fillRectColor(0, 0, Renderer.screenWidth, Renderer.screenHeight, color);
   }
}
