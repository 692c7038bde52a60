/*
 * Runs a short intro in three stages. The first stage shows an optional overlay centred on screen
 * for one timer period. The second shows the round number and a banner until OK is pressed, and
 * the third sets StateManager.stateId to 3. update reaches this logic only while the static mode
 * is 2, and stop instead paints a framed splash image. Stage changes share one timer that sums
 * GameView.frameTime against duration.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends GameState {

    public static byte mode;
    public DialogRenderer messageBox;
    public Image splashImage;
    private int stage;
    private boolean canAdvance;
    public long timer;
    public int duration;
    public int delay;
    public Image overlayImage;

    static {
        IntroScreen.mode = 2;
    }

    public IntroScreen() {
        this.messageBox = new DialogRenderer();
        this.splashImage = PuzzleGenerator.getIcon();
        this.stage = 0;
        this.canAdvance = false;
        this.duration = 1000;
        this.delay = 40;
    }

    public final void load() {
    }

    public final void stop() {
        try {
            drawSplash();
        } catch (Exception e) {
        }
    }

    public final void setup() {
    }

    private void drawStage(final int keyCode) {
        GameView.acceptInput(keyCode);
        if (this.stage == 0) {
            // Only stage 0 lets the timer advance the stage. With a 40 ms frame time, the 1000 ms
            // duration is reached after 25 calls and the 26th call moves to stage 1.
            this.canAdvance = true;
            if (this.overlayImage != null) {
                Renderer.graphics.drawImage(this.overlayImage, Renderer.screenWidth / 2, Renderer.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (this.stage == 1) {
            // Clearing the flag means stage 1 ends only on the OK key, never by the timer.
            this.canAdvance = false;
            Renderer.drawText("NO " + CabinLevelScreen.roundCount, Renderer.screenWidth / 2 - 24, Renderer.screenHeight / 3, 1);
            Renderer.drawBannerLeft((byte) 6, false);
            if (GameView.isOkKey(keyCode)) {
                ++this.stage;
            }
        } else if (this.stage == 2) {
            StateManager.stateId = 3;
        }
        if (this.timer < this.duration) {
            this.timer += GameView.frameTime;
        } else {
            if (this.stage < 3 && this.canAdvance) {
                ++this.stage;
            }
            this.timer = 0L;
        }
    }

    public final void update(final int keyCode) {
        switch (IntroScreen.mode) {
            case 2: {
                drawStage(keyCode);
                break;
            }
        }
    }

    private void drawSplash() {
        DialogRenderer.drawFrame();
        // The image's bottom-right corner sits at the screen corner.
        Renderer.graphics.drawImage(this.splashImage, Renderer.screenWidth, Renderer.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
