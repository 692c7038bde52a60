import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title menu state. It draws the intro image with a four-entry menu centred over it and maps the
 * confirmed entry to a state change or an exit request.
 */
public final class TitleScreen extends GameState {
   public int selectedAction = 0;
   public SparkEffect menu;
   public int menuWidth = 66;

   public final void load() {
      // drawIntro reads index 0 of resources, so this must stay the first image added.
      Image image = GameView.loadImage("intro2");
      resources.addElement(image);
   }

   public final void setup() {
      this.menu = new SparkEffect();
      this.menu.colorOverride = 2839690;
      ItemRenderer menuItem;
      (menuItem = new ItemRenderer()).spacing = 16;
      menuItem.image = GameView.loadImage("mainmenu");
      menuItem.width = this.menuWidth;
      // Hotspots are regions of the "mainmenu" image. Their insertion order is the index that
      // comes back through selected and is matched by the switch in update (0 to 3).
      Hotspot hotspot = new Hotspot(115, 17, 45, 16);
      menuItem.items.addElement(hotspot);
      hotspot = new Hotspot(0, 0, 44, 16);
      menuItem.items.addElement(hotspot);
      hotspot = new Hotspot(161, 17, 66, 16);
      menuItem.items.addElement(hotspot);
      hotspot = new Hotspot(203, 0, 47, 16);
      menuItem.items.addElement(hotspot);
      this.menu.items.addElement(menuItem);
   }

   public final void update(int key) {
      GameView.acceptInput(key);

      try {
         if (GameView.isOkKey(key)) {
            // The menu has exactly one ItemRenderer, and its selected holds the chosen entry
            // index.
            this.selectedAction = ((ItemRenderer)this.menu.items.firstElement()).selected;
            switch(this.selectedAction) {
            case 0:
               StateManager.stateId = 17;
               // Level flags are refilled only when debugMode is 1. Any other level keeps its
               // current flags, but lives are always reset to 4.
               if (CabinLevelScreen.debugMode == 1) {
                  CabinLevelScreen.flags = new boolean[]{true, true, true, true, true, true, true, true};
               }

               CabinLevelScreen.lives = 4;
               return;
            case 1:
               StateManager.stateId = 6;
               return;
            case 2:
               StateManager.stateId = 7;
               return;
            case 3:
               GameView.exitRequested = true;
            }
         } else {
            // -1 means no key this frame; it is not forwarded to the menu.
            if (key != -1) {
               this.menu.moveCursor(key);
            }

            this.drawIntro();
            // Example: a 240-wide, 320-high screen puts the 66-wide menu at x 87, y 150.
            this.menu.drawItems((Renderer.screenWidth - this.menuWidth) / 2, Renderer.screenHeight / 2 - 10, GameView.frameTime);
            Renderer.drawBannerLeft((byte)5, true);
         }
      } catch (Exception e) {
      }

   }

   public final void stop() {
   }

   private void drawIntro() {
      Image image = (Image)resources.elementAt(0);
      Renderer.graphics.drawImage(image, Renderer.screenWidth / 2, Renderer.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
   }
}
