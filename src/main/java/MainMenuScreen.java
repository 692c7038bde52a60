/*
 * Runs the start menu in two steps: state 0 lets the player pick a sound mode from an image menu,
 * and state 1 lets them pick a volume from 1 to 10 while a sample sound plays. load must run
 * before the volume step, since updateVolume plays and releases the sound stored at element 0 of
 * resources. setup builds the menu and goes back to state 0; update sends each key to the step
 * named by state. Either path ends by setting StateManager.stateId to 2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends GameState {

    /** 0: 選單, 1: 音量設定. */
    public byte state = 0;
    /** 聲音大小. 1~10. */
    public int level = 5;
    /** 音量指標閃動計時. */
    public static long ctimer;
    /**
     * Holds one ItemRenderer; updateMenu reads the first element's selection on OK.
     */
    public SparkEffect menu;
    /**
     * Used only to centre the menu: a 176-pixel screen puts its left edge at (176-160)/2 = 8.
     */
    public int menuWidth = 160;
    
    public final void load() {
    	
            // The effect added here stays at element 0 of resources. updateVolume plays and
            // releases it.
            music = new SoundManager();

            SoundPlayer data = new SoundPlayer
            ("RIGHT.MID",
                    null, 2);
            resources.addElement(data);
    }
    
    
    public final void setup() {
    	
            // A new effect on each setup, so entries from an earlier visit are not kept.
            menu = new SparkEffect();
            menu.colorOverride=Renderer.textColor;
            
            ItemRenderer items;
            {/* menu */
                    items = new ItemRenderer();
                    items.spacing = 16;
                    
                    items.image = GameView.loadImage
                    ("mainmenu");
                    items.width = 151;
                    
                    {
                            // 選單的點選區域
                            Hotspot hs;

                            hs=new Hotspot(48,0,151,16);
                            items.items.addElement(hs);

                            hs=new Hotspot(0x01,0x11,0x28,0x10);
                            items.items.addElement(hs);
                    }
            }
            
            menu.items.addElement(items);
            
            
            // Reopening the screen always starts at the menu, even after the volume step.
            state = 0;// main menu
    }

    
    public final void update(int key) {

            switch (state) {
            case 0:// main menu
                    updateMenu(key);
                    return;
            case 1:// main Volume
                    updateVolume(key);
                    break;

            default:
                    break;
            }
    }

    private void updateMenu(int key)
    {
            GameView.acceptInput(key);

            try {
                    // On OK, the first menu renderer's selected entry becomes SoundManager.mode. Mode 1
                    // mutes sound and skips the volume screen.
                    if (GameView.isOkKey(key)) {
                            // comfirm
                            SoundManager.mode=
                            ((ItemRenderer)menu.items.firstElement()).selected;

                            if (SoundManager.mode == 1) {// 關閉聲音
                                    StateManager.stateId = 2;
                            } else {
                                    state = 1;// volumn level
                            }
                    } else {

                            // moveCursor is skipped for key -1, but the menu is still painted on
                            // every call.
                            if (key != -1) {

                                    menu.moveCursor(key);

                            }

                            paintBackground(Renderer.backgroundColor);
                            menu.drawItems((Renderer.screenWidth - menuWidth) / 2,
                                            (Renderer.screenHeight / 2) - 10,
                                            GameView.frameTime);

                            // banner
                            Renderer.drawBannerLeft(

                            (byte) 5, true);

                    }

            } catch (Exception e) {
                    // ignore
            }
    }

    /**
     * 音量設定畫面。
     *
     * @param key
     */
    private void updateVolume(int key) {

            GameView.acceptInput(key);
            boolean levelChanged = false;

            try {
                    if (GameView.isOkKey(key)) {

                            // The sample player is stopped, closed and cleared before leaving, so
                            // it does not keep holding the sound.
                            music.releasePlayer((SoundPlayer) resources.elementAt(0));

                            StateManager.stateId = 2;

                    } else {

                            if (key != -1) {
                                    // Level wraps around: LEFT at 1 goes to 10 and RIGHT at 10
                                    // goes to 1.
                                    if (key == Canvas.KEY_NUM4
                                                    || key == Canvas.LEFT) {
                                            if (level == 1) {
                                                    level = 10;
                                            } else {
                                                    level--;
                                            }
                                            levelChanged = true;
                                    } else if (key == Canvas.KEY_NUM6
                                                    || key == Canvas.RIGHT) {
                                            if (level == 10) {
                                                    level = 1;
                                            } else {
                                                    level++;
                                            }
                                            levelChanged = true;
                                    }
                            }

                            // Set on every call, even without a key, so the volume always follows
                            // level; level 5 gives 50, and the range is 10 to 100.
                            SoundManager.volume = level * 10;

                            paintBackground(Renderer.backgroundColor);
                            // The label sits two thirds down the screen and the bar 10 pixels
                            // below it; drawSeekBar then moves up 16 pixels for its markers.
                            int h = Renderer.screenHeight * 2 / 3;
                            Renderer.drawTextDefault
                                    ("volumn", Renderer.screenWidth / 2,
                                                    h, Graphics.HCENTER | Graphics.TOP);

                            drawSeekBar
                                    (SoundManager.volume, Renderer.screenWidth, h + 10);

                            // Only on a change: stopPlayer rewinds and stops, then playEffect
                            // starts the sample again from the start at the new volume, unless
                            // SoundManager.mode is 1.
                            if (levelChanged) {
                                    SoundManager.stopPlayer
                                            ((SoundPlayer) resources.elementAt(0));
                                    music.playEffect
                                            ((SoundPlayer) resources.elementAt(0));
                            }

                            Renderer.drawBannerLeft(
                            (byte) 5, true);

                    }

            } catch (Exception e) {
                    // ignore
            }
    }
    
    public final void stop(){
    	
    }

    private static void paintBackground(int color) {
            Renderer.fillRectColor
                            (0, 0, Renderer.screenWidth, Renderer.screenHeight, color);
    } // end paintBackground()

    private static void drawSeekBar(int level, int width, int y) {

            Renderer.drawProgressBar(level, width, y);

            // Centres a 100-pixel span: with width 176, x is 38, so the markers land at 148 and
            // 22.
            int x = (width - 100) / 2;
            y = y - 16;

            // draw pointer，指標閃動
            if (ctimer < 800) {
                    // ctimer is static and gathers frame time while under 800 ms, with the markers
                    // at the inner spot. The call that finds it at 800 or more draws them one
                    // pixel further out for that frame only and restarts the timer.
                    ctimer += GameView.frameTime;

                    Renderer.drawCrosshair(x+100+10	, y+4);
                    Renderer.fillRectColor(x-6-10, y+4, 8, 2, 0xFFFFFF);
            } else {

                    Renderer.drawCrosshair(x+100+11	, y+4);
                    Renderer.fillRectColor(x-6-11, y+4, 8, 2, 0xFFFFFF);
                    ctimer = 0;
            }

    }// end drawSeekBar

}
