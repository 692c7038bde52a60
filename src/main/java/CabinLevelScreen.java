/*
 * Runs a round-based memory game screen. Each round a puzzle from PuzzleGenerator is announced as
 * a spoken prompt, a 3x3 grid of numbered cards slides in, markers play a frame sequence, and the
 * player answers with digit keys before the countdown runs out. setup starts the first round
 * through updateLogic. After that, each update call is one frame of processKey's phase counter,
 * which runs from 0 to 12, and phase 12 calls updateLogic again for the next round. Lives,
 * roundCount, the speed and level-up indices and the unlock flags are static, so they outlive an
 * instance until resetGame; a bonus round leaves through StateManager.stateId.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CabinLevelScreen extends GameState {

    // ── Static configuration / state fields ──────────────────────────────────
    public static byte debugMode = (byte)0;
    /**
     * Compared against roundCount in updateLogic; at 0 the character unlock check passes from the
     * first round.
     */
    public static byte releaseThreshold = 0;
    /**
     * 0 selects the first set of dialog lines; any other value selects the English lines.
     */
    public static byte dialogLanguage = 0;

    /**
     * Divisor in isBonusRound, so it must stay above 0.
     */
    public static int bonusInterval = 11;
    /**
     * Rounds at which the countdown gets shorter, read in order through speedUpIndex; they must be
     * ascending for every entry to be reached.
     */
    public static byte[] speedUpRounds = new byte[] { 6, 15, 17, 20, 28, 34, 38 };

    // Countdown seconds per round: [mode][speedIndex]
    public static byte[][] levelSpeedTable = new byte[][] {
        {10, 8, 7, 5, 4, 3, 2}, {10, 8, 7, 5, 4, 3, 2},
        {10, 8, 7, 5, 4, 3, 2}, {10, 8, 7, 5, 4, 3, 2},
        {10, 8, 7, 5, 4, 3, 2}, {10, 8, 7, 5, 4, 3, 2},
        {10, 8, 7, 5, 4, 3, 2}, {10, 8, 7, 5, 4, 3, 2}
    };

    /**
     * Round numbers that trigger LEVEL UP, read through levelUpIndex.
     */
    public static byte[] levelUpRounds = new byte[] { 12 };

    // Order in which characters are unlocked
    public static byte[] sequenceOrder = new byte[] { 0, 3, 4, 6, 1, 7, 2, 5 };
    public static byte[] bonusTimes = new byte[] { 20, 20, 20, 20, 20, 20, 20, 20, 20 };

    // Various runtime counters and indices
    public static int sequenceIndex = 0;
    /**
     * Position in speedUpRounds of the next round to match; it is held at the last index once that
     * entry is reached.
     */
    public static byte speedUpIndex = 0;
    /**
     * Column of levelSpeedTable for the current mode: 0 gives 10 seconds, 6 gives 2.
     */
    public static byte speedIndex = 0;
    public static byte levelUpIndex = 0;
    /**
     * Seconds left in the current round; tickTimer counts it down and updateLogic sets it again
     * each round.
     */
    public static int timeLeft = levelSpeedTable[0][speedIndex];

    /**
     * Sub-state for setup and update; only value 0 does any work.
     */
    public static byte state = 0;
    /**
     * Milliseconds gathered toward the next one-second countdown step.
     */
    public static int timeAccumulator = 0;
    /**
     * Milliseconds spent in the current waiting phase, compared against delayLimit.
     */
    public long elapsed = 0L;
    /**
     * Wait in ms before the gate in processKey advances a phase. It is 2000 for an announcement or
     * a wrong answer, 1000 for the grid preview and 3000 after a correct answer. It is static, so
     * it carries into the next round until set again.
     */
    public static int delayLimit = 1000;
    /**
     * Frame timers for card and marker animation; each resets to 0 when its sprites step.
     */
    public long cardTimer = 0L;
    public long markerTimer = 0L;

    /**
     * Top y of the card grid. The number labels sit 10 px lower and the markers are placed above
     * it.
     */
    public static int baseY = 0;
    public static int wrongCount = 0;
    public static int roundCount = 0;
    /**
     * Kept between 0 and 4 by increaseLives and decreaseLives; below 1 the next updateLogic ends
     * the game.
     */
    public static int lives = 4;
    public static int successCount = 0;
    public static int failCount = 0;

    // First entry true; all others initialised to false (default)
    public static boolean[] flags = new boolean[] { true, false, false, false, false, false, false, false };
    public static byte firstSelection = 0;

    // ── Instance fields ───────────────────────────────────────────────────────
    public boolean speedUpFlag = false;
    public boolean levelUpFlag = false;
    public boolean newCharFlag = false;

    public DialogRenderer dialog = new DialogRenderer();
    public PuzzleGenerator generator = new PuzzleGenerator();
    public Random random = new Random();

    /**
     * Pixels per frame a marker moves, both sliding in and sliding out.
     */
    public byte moveStep = (byte)8;
    /**
     * Current step of processKey's round sequence, 0 to 12.
     */
    public int phase = 0;
    /**
     * When true, the elapsed gate at the end of processKey may advance the phase.
     */
    public boolean inputEnabled = false;
    public GameConfig currentPuzzle = null;
    /**
     * Last digit pressed, 0 to 9, or -1 for none or already consumed.
     */
    public byte pressedKey = (byte)-1;

    public static SoundPlayer wrongMusic;
    public static SoundPlayer rightMusic;
    public static SoundPlayer roundMusic;
    /**
     * Resource name of the round sound; it is read only when roundMusic is first built.
     */
    public static String bgmName;

    // ── Private / static helpers ──────────────────────────────────────────────

    private static boolean isBonusRound() {
        // With bonusInterval 11, every 11th round leaves this screen through startBonusStage
        // instead of starting a new puzzle.
        return roundCount % bonusInterval == 0;
    }

    /**
     * Matches only the next pending entry. Once speedUpIndex sits on the last entry (38), only
     * round 38 matches.
     */
    private static boolean isSpeedUpRound() {
        return roundCount == speedUpRounds[speedUpIndex];
    }

    /**
     * After the first match levelUpIndex is set to 1, which is past the end of the one-entry
     * levelUpRounds, so LEVEL UP fires once per resetGame.
     */
    private static boolean isLevelUpRound() {
        if (levelUpIndex >= levelUpRounds.length
                || roundCount != levelUpRounds[levelUpIndex]) {
            return false;
        }
        levelUpIndex = 1;
        return true;
    }

    /**
     * Releases the three round players and picks the bonus state by PuzzleGenerator.mode. Modes 1
     * and 3 both use state 10 and differ only in SaucerStage.mode; a mode outside 0 to 7 leaves
     * stateId unchanged.
     */
    private void startBonusStage() {
        music.releasePlayer(wrongMusic);
        music.releasePlayer(rightMusic);
        music.releasePlayer(roundMusic);

        switch (PuzzleGenerator.mode) {
            case (byte)0:
                StateManager.stateId = 11;
                break;
            case (byte)1:
                StateManager.stateId = 10;
                SaucerStage.mode = (byte)1;
                break;
            case (byte)2:
                StateManager.stateId = 12;
                break;
            case (byte)3:
                StateManager.stateId = 10;
                SaucerStage.mode = (byte)0;
                break;
            case (byte)4:
                StateManager.stateId = 16;
                break;
            case (byte)5:
                StateManager.stateId = 14;
                break;
            case (byte)6:
                StateManager.stateId = 15;
                break;
            case (byte)7:
                StateManager.stateId = 13;
                break;
        }
    }

    public static void increaseLives() {
        lives++;
        if (lives > 4) lives = 4;
    }

    public static void decreaseLives() {
        if (lives > 0) lives--;
    }

    /**
     * Restores lives and the round counters for a new game but keeps the unlock flags,
     * sequenceIndex and dialog settings; the next updateLogic refreshes timeLeft.
     */
    public static void resetGame() {
        lives = 4;
        roundCount = 0;
        successCount = 0;
        failCount = 0;
        speedUpIndex = (byte)0;
        speedIndex = (byte)0;
        levelUpIndex = (byte)0;
    }

    /**
     * Advances to the next round. It ends the game when no lives are left, bumps roundCount and
     * applies the speed-up, level-up and unlock rules. It then either leaves for a bonus stage or
     * builds a new puzzle, draws any announcements and restarts at phase 0.
     */
    private void updateLogic() {
        try {
            // Checked before roundCount++, so a game with no lives left counts no further round
            // and builds no puzzle.
            if (getLives() < 1) {
                StateManager.stateId = 9;
                return;
            }

            // Counted before every other rule, so round 1 is the first puzzle and speedUpRounds
            // and levelUpRounds use these 1-based numbers.
            roundCount++;

            // At each round listed in speedUpRounds (6, 15, 17...) the speed step rises. Both
            // indices stop at the last entry, so later rounds keep the shortest time.
            if (isSpeedUpRound()) {
                if (speedUpIndex < speedUpRounds.length - 1) {
                    speedUpIndex += 1;
                }
                if (speedIndex < levelSpeedTable[PuzzleGenerator.mode].length - 1) {
                    speedIndex += 1;
                }
                speedUpFlag = true;
            }

            // Read after the speed step, so a speed-up round already gets the shorter time; for
            // example round 6 moves speedIndex to 1 and gives 8 seconds.
            timeLeft = levelSpeedTable[PuzzleGenerator.mode][speedIndex];
            levelUpFlag = isLevelUpRound();
            newCharFlag = false;

            // It flags the character after sequenceIndex in sequenceOrder; with sequenceIndex 0
            // that is character 3. While sequenceIndex stays put, that character is flagged once
            // and later rounds skip it, so newCharFlag is true on one round only.
            if (roundCount >= releaseThreshold
                    && sequenceIndex < sequenceOrder.length - 1
                    && !flags[sequenceOrder[sequenceIndex + 1]]) {
                flags[sequenceOrder[sequenceIndex + 1]] = true;
                newCharFlag = true;
            }

            if (isBonusRound()) {
                startBonusStage();
            } else {
                music.releasePlayer(wrongMusic);
                music.releasePlayer(rightMusic);
                music.releasePlayer(roundMusic);
                music.playEffect(roundMusic);
                currentPuzzle = null;
                // The puzzle must exist before phase 1, which reads its prompt.
                currentPuzzle = generator.createPuzzle();

                // While any of these flags is set, phase 0 waits 2000 ms before showing the
                // prompt.
                if (speedUpFlag) {
                    dialog.showMessage(null);
                    // Centres eight glyphs of width upperCharWidth[0]: on a 176 px screen with 12
                    // px glyphs, (176 - 96) / 2 = 40.
                    int xPos = (Renderer.screenWidth - Renderer.upperCharWidth[0] * 8) / 2;
                    Renderer.drawText("SPEED UP", xPos, Renderer.screenHeight / 2, 1);
                }
                if (levelUpFlag) {
                    dialog.showMessage(null);
                    int xPos = (Renderer.screenWidth - Renderer.upperCharWidth[0] * 8) / 2;
                    Renderer.drawText("LEVEL UP", xPos, Renderer.screenHeight / 2, 1);
                }
                if (newCharFlag) {
                    showNewCharacter();
                }
                // Restarts the phase machine for the new puzzle; the isBonusRound branch leaves the
                // phase unchanged.
                phase = 0;
            }
        } catch (Exception ignored) {
        }
    }

    private void showNewCharacter() {
        Vector msg = new Vector();
        if (dialogLanguage == 0) {
            msg.addElement("新角色出現");
            msg.addElement("他已經在小木屋等你了");
            msg.addElement("^_< 啾咪");
        } else {
            msg.addElement("Here comes a");
            msg.addElement("new character in Cabin!");
            msg.addElement("^_< ");
        }
        dialog.showMessage(msg);

        // Uses the id of the character just flagged. Only the left half of its image is drawn,
        // centred horizontally at a tenth of the screen height.
        Image img = GameView.loadImage(sequenceOrder[sequenceIndex + 1] + "_5");
        Renderer.graphics.drawRegion(img,
            0, 0,
            img.getWidth() / 2, img.getHeight(),
            0,
            Renderer.screenWidth / 2,
            Renderer.screenHeight / 10,
            Graphics.HCENTER | Graphics.TOP);
    }

    // ── GameState overrides ───────────────────────────────────────────────────

    public final void load() {
        // Resource order matters: index 0 is read by drawDialogBackground, index 1 by the correct
        // and wrong marks, and index 2 by drawLives.
        Image tmp = null;
        try {
            tmp = GameView.loadImage("bg4");
            resources.addElement(tmp);

            tmp = GameView.loadImage("OX");
            resources.addElement(tmp);

            tmp = GameView.loadImage("clock");
            resources.addElement(tmp);

            // A new SoundManager per load, while the three players below are shared across
            // instances.
            music = new SoundManager();

            // Players are static and built once, then reused by later instances. bgmName
            // must be set before the first load.
            if (wrongMusic == null) {
                wrongMusic = new SoundPlayer("WRONG.MID", null, 2);
            }
            if (rightMusic == null) {
                rightMusic = new SoundPlayer("RIGHT.MID", null, 2);
            }
            if (roundMusic == null) {
                roundMusic = new SoundPlayer(bgmName, null, 2);
            }
        } catch (Exception ignored) {
        }
    }

    public final void stop() {
    }

    /**
     * Only state 0 does anything: it starts the first round, which builds the puzzle and sets
     * phase 0.
     */
    public final void setup() {
        switch (state) {
            case 0:
                updateLogic();
                break;
        }
    }

    /**
     * Receives the latest key event, or -1 for none; in state 0 every call goes to processKey,
     * which both handles input and draws the frame.
     */
    public final void update(int keyEvent) {
        switch (state) {
            case 0:
                processKey(keyEvent);
                break;
        }
    }

    /**
     * One call is one frame. The digit mapping runs first, then one phase branch, then the HUD and
     * countdown, and last the elapsed gate. The gate moves on the phases that set inputEnabled (0,
     * 3 and 11) once delayLimit ms have passed.
     */
    private void processKey(int key) {
        GameView.acceptInput(key);
        int phaseNumber;
        try {
            if (key != -1) {
                // Key codes 48 to 57 are the MIDP KEY_NUM0 to KEY_NUM9 codes ('0' to '9') and map
                // to digits 0 to 9. Other keys leave the previous digit in place.
                switch (key) {
                    case 48: pressedKey = (byte)0; break;
                    case 49: pressedKey = (byte)1; break;
                    case 50: pressedKey = (byte)2; break;
                    case 51: pressedKey = (byte)3; break;
                    case 52: pressedKey = (byte)4; break;
                    case 53: pressedKey = (byte)5; break;
                    case 54: pressedKey = (byte)6; break;
                    case 55: pressedKey = (byte)7; break;
                    case 56: pressedKey = (byte)8; break;
                    case 57: pressedKey = (byte)9; break;
                }
            }

            // phaseNumber is pre-incremented in each else-if test, so the branches match phases 0,
            // 1, 2 and so on in order. Inserting a branch shifts every later number, including the
            // literal 3, 10, 11 and 13 checks below.
            phaseNumber = 0;
            if (phase == phaseNumber) {
                inputEnabled = true;
                // A round with an announcement waits here until elapsed reaches 2000 ms; otherwise
                // it goes straight to the prompt.
                if (speedUpFlag || levelUpFlag || newCharFlag) {
                    delayLimit = 2000;
                } else {
                    phase++;
                }

            } else if (phase == ++phaseNumber) {
                // Show puzzle prompt
                inputEnabled = false;
                // speedUpFlag and levelUpFlag are cleared here and newCharFlag in updateLogic, so
                // the next round's phase 0 waits only if updateLogic sets them again.
                speedUpFlag = false;
                levelUpFlag = false;
                DialogRenderer dlg = new DialogRenderer();
                Vector msgVec = new Vector();

                if (dialogLanguage == 0) {
                    msgVec.addElement(PuzzleGenerator.getLabel() + "說:");
                    msgVec.addElement(currentPuzzle.prompt);
                    msgVec.addElement("按任意鍵繼續");
                } else {
                    msgVec.addElement(PuzzleGenerator.getLabel() + " Say:");
                    msgVec.addElement(currentPuzzle.prompt);
                    msgVec.addElement("Press Any Key");
                }
                dlg.showMessage(msgVec);

                // For example the seventh round shows "NO 7" near the top-left corner.
                String roundLabel = "NO " + roundCount;
                Renderer.drawText(roundLabel,
                    Renderer.screenWidth / 10, Renderer.screenHeight / 10,
                    1);
                Renderer.drawBannerRight((byte)6, false);
                phase++;

            } else if (phase == ++phaseNumber) {
                // Waiting for any key to continue
                inputEnabled = false;
                // The back key releases the round sound and leaves for level select. Any key, the
                // back key included, is not -1 and so moves on to phase 3.
                if (GameView.isBackKey(key)) {
                    music.releasePlayer(roundMusic);
                    StateManager.setLevelSelectState();
                }
                if (key != -1) {
                    phase++;
                }

            } else if (phase == ++phaseNumber) {
                // Shows the bare grid for 1000 ms; phase 4 follows through the elapsed gate at the
                // end, not from this branch.
                inputEnabled = true;
                delayLimit = 1000;
                drawDialogBackground();
                DialogRenderer.drawNumberGrid();

            } else if (phase == ++phaseNumber) {
                // Build number cards
                inputEnabled = false;
                drawDialogBackground();

                // Same layout as drawNumberGrid: three columns of cellWidth centred on screen and
                // rows cellHeight - 8 apart, but starting at baseY rather than baseY + 10. Cards
                // are added row by row, so card k sits under number k + 1.
                byte cellW = GameConfig.cellWidth;
                int cellH = GameConfig.cellHeight - 8;
                int gridBaseX = (Renderer.screenWidth - cellW * 3) / 2;
                int curX = gridBaseX;
                int curY = baseY;

                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        Sprite3 cell = new Sprite3();
                        cell.setFrames(PuzzleGenerator.mode, new byte[] { 1 });
                        // Each card starts off screen at the right edge and keeps its grid slot in
                        // originX/originY as the slide target.
                        cell.sprite.setPosition(Renderer.screenWidth, curY);
                        cell.originX = curX;
                        cell.originY = curY;
                        // A slide speed of 6, 7 or 8 px per frame per card, so the cards arrive at
                        // slightly different times.
                        cell.velX = (byte)(random.nextInt(3) + 6);
                        currentPuzzle.cards.addElement(cell);
                        curX += cellW;
                    }
                    curX = gridBaseX;
                    curY += cellH;
                }

                // Build answer markers above the grid
                int markerY = baseY - Sprite3.height + 11;
                int[] markerX = new int[2];
                int markerW = Sprite3.width;

                // Two or more markers are centred as a pair, and a single marker is centred on its
                // own width. With a 176 px screen and 32 px sprites, a pair starts at 56 and a
                // single marker at 72.
                if (currentPuzzle.markerCount > 1) {
                    markerX[0] = Renderer.screenWidth / 2 - markerW;
                } else {
                    markerX[0] = Renderer.screenWidth / 2 - markerW / 2;
                }

                // In puzzle mode 1 both slots overlap; otherwise the second sits just right of the
                // first.
                if (currentPuzzle.mode == (byte)1) {
                    markerX[1] = markerX[0];
                } else {
                    markerX[1] = markerX[0] + markerW;
                }

                for (int k = 0; k < currentPuzzle.markerCount; k++) {
                    Sprite3 marker = new Sprite3();
                    marker.setFrames(PuzzleGenerator.mode, new byte[] { 1 });
                    marker.sprite.setPosition(Renderer.screenWidth, markerY);
                    marker.sprite.pinned = true;
                    marker.originX = markerX[k];
                    // originY is read back from the sprite after setPosition, so it matches where
                    // the marker was placed.
                    marker.originY = marker.sprite.posY;
                    currentPuzzle.markers.addElement(marker);
                }
                phase++;

            } else if (phase == ++phaseNumber) {
                // Slide cards and markers onto screen
                inputEnabled = false;
                drawDialogBackground();
                DialogRenderer.drawNumberGrid();
                int arrivedCount = 0;

                // A card counts as arrived only when a frame starts with it at or left of its
                // origin. The phase therefore ends one frame after the last card snaps into place.
                for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                    Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                    if (cell.originX < cell.sprite.posX) {
                        int velX = cell.velX;
                        if (cell.sprite.posX - cell.originX > velX) {
                            cell.sprite.move(-1 * velX, 0);
                        } else {
                            cell.sprite.setPosition(cell.originX, cell.originY);
                        }
                    } else {
                        arrivedCount++;
                    }
                }

                // The phase ends on the cards alone; markers that have not reached their slot are
                // not waited for.
                if (arrivedCount == currentPuzzle.cards.size()) {
                    phase++;
                }

                for (int k = 0; k < currentPuzzle.markers.size(); k++) {
                    Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                    if (marker.originX < marker.sprite.posX) {
                        if (marker.sprite.posX - marker.originX > moveStep) {
                            marker.sprite.move(-1 * moveStep, 0);
                        } else {
                            marker.sprite.setPosition(marker.originX, marker.originY);
                        }
                    }
                }
                // While sliding, both kinds of sprite step one frame for each 50 ms of frame time
                // gathered.
                stepMarkers(50L);
                stepCards(50L);
                paintSprites();

            } else if (phase == ++phaseNumber) {
                // Switch all cards to frame 5
                inputEnabled = false;
                // Frame 5 for every card; phase 9 replaces it with each card's own entry from
                // cardStates.
                for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                    Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                    cell.setFrames(PuzzleGenerator.mode, new byte[] { 5 });
                }
                phase++;

            } else if (phase == ++phaseNumber) {
                // Show the puzzle frames on the markers
                inputEnabled = false;
                drawDialogBackground();
                int k = 0;
                try {
                    for (k = 0; k < currentPuzzle.markers.size(); k++) {
                        Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                        // In mode 1 each marker plays the whole markerStates sequence once.
                        // Otherwise marker k shows only markerStates[k], looped twice.
                        if (currentPuzzle.mode == (byte)1) {
                            marker.setFrames(PuzzleGenerator.mode, currentPuzzle.markerStates);
                            marker.maxLoops = 1;
                        } else {
                            marker.setFrames(PuzzleGenerator.mode,
                                new byte[] { currentPuzzle.markerStates[k] });
                            marker.maxLoops = 2;
                        }
                    }
                    phase++;
                } catch (Exception ignored) {
                }

            } else if (phase == ++phaseNumber) {
                // Animate the markers until every one has played its loops
                inputEnabled = false;
                drawDialogBackground();
                int revealed = 0;

                // Markers step one frame every 150 ms here. revealed is counted only on a stepping
                // frame, so the phase can end only on one.
                if (markerTimer >= 150L) {
                    for (int k = 0; k < currentPuzzle.markers.size(); k++) {
                        Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                        marker.advanceFrame(false);
                        if (marker.loopCount >= marker.maxLoops) {
                            revealed++;
                        }
                    }
                    markerTimer = 0L;
                } else {
                    markerTimer += GameView.frameTime;
                }

                paintSprites();
                if (revealed == currentPuzzle.markers.size()) {
                    phase++;
                }

            } else if (phase == ++phaseNumber) {
                // Send markers off to the left, show each card's own frame
                inputEnabled = false;
                for (int k = 0; k < currentPuzzle.markers.size(); k++) {
                    Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                    marker.setFrames(PuzzleGenerator.mode, new byte[] { 1 });
                    // The slide target is the sprite's frame width left of zero, so the marker
                    // ends fully past the left edge.
                    marker.originX = -1 * marker.sprite.getFrameWidth();
                }
                for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                    Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                    cell.setFrames(PuzzleGenerator.mode, new byte[] { currentPuzzle.cardStates[k] });
                }
                phase++;
                // Clears any digit pressed during the animation, so only keys pressed from phase
                // 10 on are judged.
                pressedKey = (byte)-1;

            } else if (phase == ++phaseNumber) {
                // Slide markers off-screen and check the answer
                inputEnabled = false;
                drawDialogBackground();
                int arrived = 0;

                // arrived counts markers already at their off-screen target. Once all are there
                // the list is emptied, and the empty list also gives 0 == 0 on later frames.
                for (int k = 0; k < currentPuzzle.markers.size(); k++) {
                    Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                    if (marker.originX < marker.sprite.posX) {
                        byte step = moveStep;
                        if (marker.sprite.posX - marker.originX > step) {
                            marker.sprite.move(-1 * step, 0);
                        } else {
                            marker.sprite.setPosition(marker.originX, marker.originY);
                        }
                    } else if (arrived < currentPuzzle.markers.size()) {
                        arrived++;
                    }
                }

                if (arrived == currentPuzzle.markers.size()) {
                    currentPuzzle.markers.removeAllElements();
                }

                // Checked every frame while in phase 10. A true result with targets still unfound
                // keeps waiting for more keys. Only when every target is found is it scored a
                // success; a wrong key fails at once.
                if (checkAnswer()) {
                    int allCorrect = 1;
                    for (int k = 0; k < currentPuzzle.targetFound.length; k++) {
                        if (!currentPuzzle.targetFound[k]) {
                            allCorrect = 0;
                        }
                    }
                    // Success holds the result screen for 3000 ms and a wrong key for 2000 ms,
                    // both timed by the elapsed gate in phase 11.
                    if (allCorrect != 0) {
                        currentPuzzle.result = -99;
                        delayLimit = 3000;
                        phase++;
                    }
                } else {
                    currentPuzzle.result = -98;
                    delayLimit = 2000;
                    phase++;
                }
                // Cards step every 150 ms here and markers every 50 ms, using the same cardTimer
                // and markerTimer as the other phases.
                stepCards(150L);
                stepMarkers(50L);
                paintSprites();

            } else if (phase == ++phaseNumber) {
                // Show the result
                inputEnabled = true;
                // A wrong answer draws the bubble with the jolt, a correct one without it.
                if (currentPuzzle.result == -99) {
                    drawDialogBackground();
                } else {
                    drawDialog(true);
                }

                if (cardTimer >= 50L) {
                    for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                        Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                        // On success every card keeps stepping; on failure a card stops at its
                        // last frame.
                        if (currentPuzzle.result == -99
                                || cell.sprite.frame < cell.sprite.getFrameCount() - 1) {
                            cell.advanceFrame(false);
                        }
                    }
                    cardTimer = 0L;
                } else {
                    cardTimer += GameView.frameTime;
                }

                paintSprites();
                if (currentPuzzle.result == -99) {
                    // Both marks read resource 1: the correct mark from its left half, the wrong
                    // mark from its right half.
                    DialogRenderer.drawCorrectMark((Image) resources.elementAt(1));
                } else {
                    DialogRenderer.drawWrongMark((Image) resources.elementAt(1));
                }

            } else if (phase == ++phaseNumber) {
                // Update scores and advance to next round
                if (currentPuzzle.result == -99) {
                    // A timeout also arrives here with result -98, so it costs a life like a wrong
                    // key.
                    successCount++;
                } else {
                    failCount++;
                    decreaseLives();
                }
                // currentPuzzle is dropped before updateLogic builds the next one; on a bonus
                // round it stays null.
                currentPuzzle = null;
                // Starts the next round: the phase returns to 0, or the screen is left on an
                // isBonusRound round.
                updateLogic();
            }

            // The HUD draws only from phase 4, once the grid is built, and the countdown runs only
            // in phase 10, while answers are taken.
            if (phase > 3) {
                if (phase == 10) {
                    tickTimer();
                    if (timeLeft <= 0) {
                        // A timeout skips straight to the result phase and is scored as a failure
                        // in phase 12.
                        currentPuzzle.result = -98;
                        phase = 11;
                    }
                }
                drawLives();
                drawSpeedBar();
            }

            // Phases that leave inputEnabled false advance only through their own branch.
            if (!inputEnabled) {
                return;
            }
            // With 50 ms frames and delayLimit 1000, twenty frames add up to 1000, and the
            // twenty-first advances the phase and resets elapsed.
            if (elapsed < delayLimit) {
                elapsed += GameView.frameTime;
            } else {
                // Capped so the gate never moves past phase 12; phase 12 itself restarts at 0
                // through updateLogic.
                if (phase < 13) {
                    phase++;
                }
                elapsed = 0L;
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Takes one second off timeLeft each time timeAccumulator has passed 1000 ms. timeLeft stops
     * at 0, which phase 10 treats as a timeout.
     */
    public static void tickTimer() {
        if (timeAccumulator < 1000) {
            timeAccumulator += GameView.frameTime;
            return;
        }
        if (timeLeft > 0) {
            timeLeft--;
        }
        timeAccumulator = 0;
    }

    /**
     * Cards are painted after markers, so a card covers any marker it overlaps.
     */
    private void paintSprites() {
        for (int k = 0; k < currentPuzzle.markers.size(); k++) {
            Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
            marker.sprite.paint(Renderer.graphics);
        }
        for (int k = 0; k < currentPuzzle.cards.size(); k++) {
            Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
            cell.sprite.paint(Renderer.graphics);
        }
    }

    /**
     * Returns false only for a wrong key, which also sets result to -98. No key yet (-1) counts
     * as not wrong, so the round keeps waiting.
     */
    private boolean checkAnswer() {
        if (pressedKey == -1) {
            return true;
        }

        boolean matched = false;

        // In mode 0 one key finds every target at that digit. Other modes find only the
        // first unfound matching target, then clear pressedKey so the same press is not counted
        // twice.
        if (currentPuzzle.mode == (byte)0) {
            for (int k = 0; k < currentPuzzle.targetCells.length; k++) {
                byte expected = currentPuzzle.targetCells[k];
                if (pressedKey != expected) {
                    continue;
                }
                if (!currentPuzzle.targetFound[k]) {
                    currentPuzzle.targetFound[k] = true;
                    // Digit d selects card d - 1, since the grid is numbered 1 to 9 from the
                    // top-left; key 5 marks the centre card with frame 3.
                    Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(pressedKey - 1);
                    cell.setFrames(PuzzleGenerator.mode, new byte[] { 3 });
                    playRightSound();
                }
                // matched is set even when that target was already found, so in mode 0 pressing a
                // found digit again is not counted as wrong. pressedKey stays set, so later frames
                // see the same digit.
                matched = true;
            }
        } else {
            for (int k = 0; k < currentPuzzle.targetCells.length; k++) {
                // Found targets are skipped, so in these modes a digit whose targets are all found
                // falls through to the wrong-answer branch.
                if (!currentPuzzle.targetFound[k]) {
                    byte expected = currentPuzzle.targetCells[k];
                    if (pressedKey == expected) {
                        currentPuzzle.targetFound[k] = true;
                        Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(pressedKey - 1);
                        cell.setFrames(PuzzleGenerator.mode, new byte[] { 3 });
                        pressedKey = (byte)-1;
                        playRightSound();
                        return true;
                    }
                }
            }
        }

        // A wrong key turns every card to frame 8 and plays the wrong sound.
        if (!matched) {
            for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                cell.setFrames(PuzzleGenerator.mode, new byte[] { 8 });
            }
            currentPuzzle.result = -98;
            playWrongSound();
            return matched;
        }
        return matched;
    }

    private void playRightSound() {
        music.releasePlayer(roundMusic);
        music.releasePlayer(rightMusic);
        music.playMusic(rightMusic);
    }

    private void playWrongSound() {
        music.releasePlayer(roundMusic);
        music.releasePlayer(wrongMusic);
        music.playMusic(wrongMusic);
    }

    /**
     * markerTimer paces marker frames and cardTimer paces card frames, each stepping its sprites
     * once per limit.
     */
    private void stepMarkers(long limit) {
        if (markerTimer < limit) {
            markerTimer += GameView.frameTime;
        } else {
            for (int k = 0; k < currentPuzzle.markers.size(); k++) {
                Sprite3 marker = (Sprite3) currentPuzzle.markers.elementAt(k);
                marker.advanceFrame(false);
            }
            markerTimer = 0L;
        }
    }

    private void stepCards(long limit) {
        if (cardTimer < limit) {
            cardTimer += GameView.frameTime;
        } else {
            for (int k = 0; k < currentPuzzle.cards.size(); k++) {
                Sprite3 cell = (Sprite3) currentPuzzle.cards.elementAt(k);
                cell.advanceFrame(false);
            }
            cardTimer = 0L;
        }
    }

    private static int getLives() {
        return lives;
    }

    /**
     * Draws one image per remaining life from the top-left corner, 2 px apart; with a 10 px wide
     * image, four lives sit at x 1, 13, 25 and 37.
     */
    private void drawLives() {
        int offsetX = 1;
        Image heartImg = (Image) resources.elementAt(2);
        int heartCount = getLives();
        for (int k = 0; k < heartCount; k++) {
            Renderer.graphics.drawImage(heartImg, offsetX, 1,
                Graphics.LEFT | Graphics.TOP);
            offsetX += (byte)2 + heartImg.getWidth();
        }
    }

    private static void drawSpeedBar() {
        drawTimeBar(levelSpeedTable[PuzzleGenerator.mode][speedIndex]);
    }

    public static void drawTimeBar(int seconds) {
        // Percent of the round's time left, by integer division: 3 of 5 seconds gives 60, and 0
        // seconds left gives 0. seconds comes from levelSpeedTable, whose entries are all at least
        // 2.
        int percent = timeLeft * 100 / seconds;
        Renderer.drawHud(percent, Renderer.screenWidth, 6);
    }

    /**
     * Draws the bubble without the jolt; drawDialog(true) is the jolting form.
     */
    private void drawDialogBackground() {
        DialogRenderer.drawSpeechBubble(resources, false);
    }

    private void drawDialog(boolean shake) {
        DialogRenderer.drawSpeechBubble(resources, shake);
    }
}
