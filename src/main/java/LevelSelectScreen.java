/*
 * Shows the character select board: eight tiles, each with an animated kicker behind it, a cursor
 * over one tile and, for unlocked characters, that character's three best round counts. setup
 * loads the saved rank table, folds the last game's roundCount into it and clears the count, then
 * builds the tiles and kickers. update moves the cursor through a fixed key graph, starts a game
 * on OK for an unlocked tile, or saves and returns to the intro on back, then redraws.
 * CabinLevelScreen.flags marks which characters are unlocked.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends GameState {

    public Image background;
    public DualImageSprite levelTile0;
    public DualImageSprite levelTile1;
    public DualImageSprite levelTile2;
    public DualImageSprite levelTile4;
    public DualImageSprite levelTile5;
    public DualImageSprite levelTile3;
    public DualImageSprite levelTile6;
    public DualImageSprite levelTile7;
    /**
     * Indexed by character id 0 to 7; the numbered fields above hold the same objects.
     */
    public DualImageSprite[] tiles;
    /**
     * One kicker per tile at the same index, animated and painted only while its tile is not
     * flipped.
     */
    public Sprite3[] kickers;
    /**
     * -1 means there is no cursor yet; the first key press sets it to
     * CabinLevelScreen.firstSelection.
     */
    public byte selected;
    public SaveManager rankTable;

    public LevelSelectScreen() {
        this.tiles = new DualImageSprite[8];
        this.kickers = new Sprite3[8];
        this.selected = -1;
    }

    public final void load() {
    }

    public final void stop() {
    }

    /**
     * Inserts roundCount into the top three for the current mode and shifts lower entries down. A
     * tie does not enter. Example: [9,5,2] with 7 becomes [9,7,5].
     */
    private static void updateRank() {
        // Ranks are bytes, so roundCount is cast to byte when stored.
        if (CabinLevelScreen.roundCount > SaveManager.cells[PuzzleGenerator.mode][0]) {
            final byte temp = SaveManager.cells[PuzzleGenerator.mode][0];
            SaveManager.cells[PuzzleGenerator.mode][0] = (byte) CabinLevelScreen.roundCount;
            final byte temp2 = SaveManager.cells[PuzzleGenerator.mode][1];
            SaveManager.cells[PuzzleGenerator.mode][1] = temp;
            SaveManager.cells[PuzzleGenerator.mode][2] = temp2;
        } else if (CabinLevelScreen.roundCount > SaveManager.cells[PuzzleGenerator.mode][1]) {
            final byte temp = SaveManager.cells[PuzzleGenerator.mode][1];
            SaveManager.cells[PuzzleGenerator.mode][1] = (byte) CabinLevelScreen.roundCount;
            SaveManager.cells[PuzzleGenerator.mode][2] = temp;
        } else if (CabinLevelScreen.roundCount > SaveManager.cells[PuzzleGenerator.mode][2]) {
            SaveManager.cells[PuzzleGenerator.mode][2] = (byte) CabinLevelScreen.roundCount;
        }
    }

    public final void setup() {
        try {
            (this.rankTable = new SaveManager()).load();
            updateRank();
            // One game's count enters the ranks once.
            CabinLevelScreen.roundCount = 0;
            this.background = GameView.loadImage("bg1");
            // Each tile gets fixed screen coordinates and up to two mask image names; tile 7 has
            // no mask names and no load call.
            this.levelTile0 = new DualImageSprite(56, 104, 56, 77, 51, 75, "mask1_2", 45, 75, "mask1_1");
            this.levelTile0.load();
            this.tiles[0] = this.levelTile0;
            this.levelTile1 = new DualImageSprite(12, 149, 12, 122, 7, 124, "mask1_2", 0, 119, "mask1_1");
            this.levelTile1.load();
            this.tiles[1] = this.levelTile1;
            this.levelTile2 = new DualImageSprite(99, 149, 99, 122, 95, 124, "mask1_2", 89, 119, "mask1_1");
            this.levelTile2.load();
            this.tiles[2] = this.levelTile2;
            this.levelTile4 = new DualImageSprite(62, 145, 62, 145, 50, 120, "mask2_2", 46, 120, "mask2_1");
            this.levelTile4.load();
            this.tiles[4] = this.levelTile4;
            this.levelTile3 = new DualImageSprite(15, 0, 15, 0, 9, 31, "mask4", 9, 31, null);
            this.levelTile3.load();
            this.tiles[3] = this.levelTile3;
            this.levelTile5 = new DualImageSprite(21, 162, 21, 162, 21, 191, "mask3", 21, 191, null);
            this.levelTile5.load();
            this.tiles[5] = this.levelTile5;
            this.levelTile6 = new DualImageSprite(115, -5, 115, -5, 110, 26, "mask5", 110, 26, null);
            this.levelTile6.load();
            this.tiles[6] = this.levelTile6;
            this.levelTile7 = new DualImageSprite(115, 164, 115, 164, 115, 164, null, 115, 164, null);
            this.tiles[7] = this.levelTile7;
            // A locked character (flags false) gets a flipped tile; an unlocked one shows its
            // kicker.
            for (int i = 0; i < this.tiles.length; ++i) {
                if (CabinLevelScreen.flags[i]) {
                    this.tiles[i].flipped = false;
                } else {
                    this.tiles[i].flipped = true;
                }
                // Each kicker uses the sheet named by its index plus "_5". When the tile's x and y
                // differ, the sheet is cut to its top |x - y| rows.
                Image animSheet = GameView.loadImage(i + "_5");
                if (this.tiles[i].x - this.tiles[i].y != 0) {
                    final int maskH = Math.abs(this.tiles[i].x - this.tiles[i].y);
                    animSheet = Image.createImage(animSheet, 0, 0, animSheet.getWidth(), maskH, 0);
                }
                this.kickers[i] = new Sprite3();
                // The frame width is half the sheet width, giving two frames at the sheet's
                // possibly cut height. The sprite is placed at the tile's flippedX and y.
                this.kickers[i].sprite = new Sprite2(animSheet, animSheet.getWidth() / 2, animSheet.getHeight());
                this.kickers[i].sprite.setPosition(this.tiles[i].flippedX, this.tiles[i].y);
            }
        } catch (Exception e) {
        }
    }

    public final void update(final int keyCode) {
        try {
            GameView.acceptInput(keyCode);
            if (keyCode != -1) {
                // Back saves the rank table before returning to the intro and skips this call's
                // redraw.
                if (GameView.isBackKey(keyCode)) {
                    this.rankTable.save();
                    StateManager.setIntroState();
                    return;
                }

                // The first key only places the cursor; that key is not also used to move or
                // start, and this call draws nothing.
                if (this.selected == -1) {
                    this.selected = CabinLevelScreen.firstSelection;
                    return;
                }

                // OK starts only an unlocked character.
                if (GameView.isOkKey(keyCode) && CabinLevelScreen.flags[this.selected]) {
                    // Starting sets the chosen mode and requests state 4. It then sets
                    // sequenceIndex to the mode's position in sequenceOrder (the last match if the
                    // mode repeats) before calling resetGame.
                    PuzzleGenerator.mode = this.selected;
                    StateManager.stateId = 4;
                    for (int i = 0; i < CabinLevelScreen.sequenceOrder.length; ++i) {
                        if (CabinLevelScreen.sequenceOrder[i] == PuzzleGenerator.mode) {
                            CabinLevelScreen.sequenceIndex = i;
                        }
                    }
                    CabinLevelScreen.resetGame();
                    return;
                }
                
                // Fixed neighbour graph over the tiles; case values 50, 52, 54 and 56 are the
                // character codes of '2', '4', '6' and '8'. Example: from tile 0, '2' goes to 3,
                // '4' to 1, '6' to 2 and '8' to 4. A key with no entry for the current tile leaves
                // the selection unchanged.
                switch (this.selected) {
                    case 0: {
                        switch (keyCode) {
                            case '2':
                                this.selected = 3;
                                break;
                            case '4':
                                this.selected = 1;
                                break;
                            case '6':
                                this.selected = 2;
                                break;
                            case '8':
                                this.selected = 4;
                                break;
                        }
                        break;
                    }
                    case 1: {
                        switch (keyCode) {
                            case 54:
                                this.selected = 4;
                                break;
                            case 50:
                                this.selected = 0;
                                break;
                            case 56:
                                this.selected = 5;
                                break;
                        }
                        break;
                    }
                    case 2: {
                        switch (keyCode) {
                            case 56:
                                this.selected = 7;
                                break;
                            case 52:
                                this.selected = 4;
                                break;
                            case 50:
                                this.selected = 0;
                                break;
                        }
                        break;
                    }
                    case 3: {
                        switch (keyCode) {
                            case 56:
                                this.selected = 0;
                                break;
                            case 54:
                                this.selected = 6;
                                break;
                        }
                        break;
                    }
                    case 4: {
                        switch (keyCode) {
                            case 50:
                                this.selected = 0;
                                break;
                            case 54:
                                this.selected = 2;
                                break;
                            case 52:
                                this.selected = 1;
                                break;
                            case 56:
                                this.selected = 5;
                                break;
                        }
                        break;
                    }
                    case 5: {
                        switch (keyCode) {
                            case 50:
                                this.selected = 1;
                                break;
                            case 54:
                                this.selected = 7;
                                break;
                        }
                        break;
                    }
                    case 6: {
                        switch (keyCode) {
                            case 56:
                                this.selected = 0;
                                break;
                            case 52:
                                this.selected = 3;
                                break;
                        }
                        break;
                    }
                    case 7: {
                        switch (keyCode) {
                            case 50:
                                this.selected = 2;
                                break;
                            case 52:
                                this.selected = 5;
                                break;
                        }
                        break;
                    }
                }
            }
            // Runs on every call, even without a key, so unlocked kickers keep animating. Any
            // exception in update is swallowed.
            for (int j = 0; j < this.kickers.length; ++j) {
                if (!this.tiles[j].flipped) {
                    this.kickers[j].advanceFrame(true);
                }
            }
            drawScreen();
        } catch (Exception e) {
        }
    }

    /**
     * Paints the background, then for each tile its kicker (if unlocked) under the tile image,
     * then the cursor and rank box, and last the right banner.
     */
    private void drawScreen() {
        Renderer.graphics.drawImage(this.background, 0, 0, 0);
        for (int i = 0; i < this.tiles.length; ++i) {
            if (!this.tiles[i].flipped) {
                this.kickers[i].sprite.paint(Renderer.graphics);
            }
            this.tiles[i].draw();
        }
        if (this.selected != -1) {
            // The cursor frame is Sprite3.width wide and as tall as the kicker's frame. Locked and
            // unlocked tiles use different colours, and only unlocked ones get the left banner and
            // the rank box.
            int selX = this.tiles[this.selected].flippedX;
            int selY = this.tiles[this.selected].y;
            if (!this.tiles[this.selected].flipped) {
                Renderer.drawCornerFrame(selX, selY, Sprite3.width, this.kickers[this.selected].sprite.getFrameHeight(), 16776960);
                Renderer.drawBannerLeft((byte) 5, true);
            } else {
                Renderer.drawCornerFrame(selX, selY, Sprite3.width, this.kickers[this.selected].sprite.getFrameHeight(), 12897233);
            }
            if (!this.tiles[this.selected].flipped) {
                final Vector<String> lbls = new Vector<String>();
                lbls.addElement("Rank");
                lbls.addElement("(1) " + SaveManager.cells[this.selected][0]);
                lbls.addElement("(2) " + SaveManager.cells[this.selected][1]);
                lbls.addElement("(3) " + SaveManager.cells[this.selected][2]);
                // Tiles 0 to 3 put the box 8 px right of the cursor, centred against an 80 px
                // height and kept at y 0 or below. If selX + 60 passes the screen width, the box
                // moves to the tile's x minus 76. Example: with width 50, tile x 200 and screen
                // 240, selX is 258 and 318 > 240, so the box is drawn at 258 - 134 = 124.
                switch (this.selected) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        selX += Sprite3.width + 8;
                        selY -= (80 - this.kickers[this.selected].sprite.getFrameHeight()) / 2;
                        if (selY < 0) {
                            selY = 0;
                        }
                        if (selX + 60 > Renderer.screenWidth) {
                            Renderer.drawMessageBox(lbls, selX - (Sprite3.width + 84), selY, Renderer.textColor);
                            break;
                        } else {
                            Renderer.drawMessageBox(lbls, selX, selY, Renderer.textColor);
                            break;
                        }
                    // Tiles 4 and 5 use the same sideways rule but lift the box 80 px above the
                    // tile top, clamped at 0.
                    case 4:
                    case 5:
                        selX += Sprite3.width + 8;
                        selY -= 80;
                        if (selY < 0) {
                            selY = 0;
                        }
                        if (selX + 60 > Renderer.screenWidth) {
                            Renderer.drawMessageBox(lbls, selX - (Sprite3.width + 84), selY, Renderer.textColor);
                            break;
                        } else {
                            Renderer.drawMessageBox(lbls, selX, selY, Renderer.textColor);
                            break;
                        }
                    // Tiles 6 and 7 always put the box 80 px left of the tile, 5 px or 80 px
                    // higher respectively, with no clamping.
                    case 6:
                        selX -= 80;
                        selY -= 5;
                        Renderer.drawMessageBox(lbls, selX, selY, Renderer.textColor);
                        break;
                    case 7:
                        selX -= 80;
                        selY -= 80;
                        Renderer.drawMessageBox(lbls, selX, selY, Renderer.textColor);
                        break;
                }
            }
        }
        Renderer.drawBannerRight((byte) 6, false);
    }
}
