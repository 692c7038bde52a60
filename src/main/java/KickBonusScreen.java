/*
 * Plays a timed bonus round in which the player sprite pushes a ball into a door at the top of the
 * screen while a goalie paces along the door. setup shows the prompt, loads the images and builds
 * the three sprites. update then walks phase through 0 (wait for a key), 1 (play against the
 * countdown), 2 (hold the end pose), 3 (show the result and change lives), 4 (hold the message)
 * and 5 (set StateManager.stateId to 4). Phases 2 and 4 end through the shared paused/phaseTimer
 * countdown of 1800 ms.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KickBonusScreen extends GameState {

    private Sprite3 player;
    /**
     * Downward push given to the ball after it hits the goalie; it counts 8, 7, ... 1 on
     * successive frames, after which the ball is held still.
     */
    private int shakeFrames;
    private Sprite3 ball;
    private Sprite3 goalie;
    private Image doorImage;
    private int doorX;
    private Image floorImage;
    private Image hitImage;
    /**
     * Makes drawFrame paint the hit image over the goalie; drawFrame clears it once hitTimer
     * reaches 500 ms.
     */
    private boolean goalieHit;
    /**
     * Set when the ball strikes the goalie; while true, the ball's velocity is overridden for up
     * to 1000 ms of pushTimer.
     */
    private boolean pushActive;
    public int hitTimer;
    public int goalieTimer;
    public int pushTimer;
    private boolean scored;
    public int phase;
    public boolean paused;
    public int phaseTimer;

    public KickBonusScreen() {
        this.shakeFrames = 8;
        this.goalieHit = false;
        this.pushActive = false;
        this.scored = false;
        this.phase = 0;
        this.paused = false;
    }

    public final void load() {
    }

    public final void stop() {
    }

    public final void setup() {
        try {
            // The countdown starts from the bonus time of the current mode, and phase 1 ticks it
            // down.
            CabinLevelScreen.timeLeft = CabinLevelScreen.bonusTimes[PuzzleGenerator.mode];
            final DialogRenderer bubble = new DialogRenderer();
            final Vector msg = new Vector();
            // dialogLanguage 0 picks the first set of strings and any other value picks the
            // English set; a null element sits between the two lines in both.
            if (CabinLevelScreen.dialogLanguage == 0) {
                msg.addElement("請把我射進門吧");
                msg.addElement(null);
                msg.addElement("按任意鍵繼續");
            } else {
                msg.addElement("Kick and Goal!");
                msg.addElement(null);
                msg.addElement("Press Any Key");
            }
            bubble.showMessage(msg);
            Renderer.drawText("NO " + CabinLevelScreen.roundCount, Renderer.screenWidth / 10, Renderer.screenHeight / 10, 1);
            Renderer.drawBannerRight((byte) 6, false);
            this.hitImage = GameView.loadImage("hit");
            this.floorImage = GameView.loadImage("bg2");
            this.doorImage = GameView.loadImage("door");
            // Centres the door horizontally; isBallInGoal, keepOnDoor and bounceWalls all measure
            // from doorX.
            this.doorX = (Renderer.screenWidth - this.doorImage.getWidth()) / 2;
            (this.player = new Sprite3()).setFrames(PuzzleGenerator.mode, new byte[1]);
            this.player.sprite.setPosition(0, Renderer.screenHeight - Sprite3.height);
            this.player.velX = 0;
            this.player.velY = 0;
            // The player's mode is passed as the exclusion list, and the goalie's call below also
            // excludes ballId.
            final int ballId = PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode});
            (this.ball = new Sprite3()).animId = (byte) ballId;
            // resetBall also re-poses the player, so it has to come after the player is created
            // above.
            resetBall();
            final int goalieId = PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode, ballId});
            (this.goalie = new Sprite3()).setFrames((byte) goalieId, new byte[1]);
            // The goalie starts mid-screen at half the door height, moving right at 6 px per step.
            this.goalie.sprite.setPosition(Renderer.screenWidth / 2, this.doorImage.getHeight() / 2);
            this.goalie.velX = 6;
            this.goalie.velY = 0;
        } catch (Exception e) {
            // A failure anywhere in setup is only logged to standard error; fields assigned after
            // the failing step stay null.
            System.err.println("KickBonus setState fail,ex:" + e.toString());
        }
    }

    /**
     * Puts the ball back at screen centre and the player back at bottom-left, both at rest in
     * state 0. bounceWalls calls this when the ball leaves over the top, so a missed shot also
     * resets the player.
     */
    private void resetBall() {
        this.ball.setFrames(this.ball.animId, new byte[1]);
        this.ball.sprite.setPosition(Renderer.screenWidth / 2, Renderer.screenHeight / 2);
        this.ball.velX = 0;
        this.ball.velY = 0;
        this.player.setFrames(PuzzleGenerator.mode, new byte[1]);
        this.player.sprite.setPosition(0, Renderer.screenHeight - Sprite3.height);
        this.player.velX = 0;
        this.player.velY = 0;
    }

    public final void update(final int keyCode) {
        GameView.setInputEnabled(true);
        // A direction key sets only its own axis, so the other axis keeps its last value; a call
        // with no key (-1) stops the player. Screen y grows downward, so '8' moves down and '2'
        // moves up.
        if (keyCode != -1) {
            switch (keyCode) {
                case '4':
                    this.player.velX = -6;
                    break;
                case '6':
                    this.player.velX = 6;
                    break;
                case '8':
                    this.player.velY = 6;
                    break;
                case '2':
                    this.player.velY = -6;
                    break;
            }
        } else {
            this.player.velX = 0;
            this.player.velY = 0;
        }
        if (this.phase == 0) {
            this.paused = false;
            if (GameView.isBackKey(keyCode)) {
                StateManager.setLevelSelectState();
            }
            // Any key, including back, moves phase 0 on to play.
            if (keyCode != -1) {
                ++this.phase;
            }
        } else if (this.phase == 1) {
            this.paused = false;
            this.ball.advanceFrame(true);
            // On contact the player's speed drops to 1 px per axis and keeps its sign, with 0
            // becoming 1. The ball then takes a velocity from the gap between the two sprites.
            if (this.player.sprite.collidesWith(this.ball.sprite)) {
                this.player.velX = ((this.player.velX < 0) ? -1 : 1);
                this.player.velY = ((this.player.velY < 0) ? -1 : 1);
                // The ball's state 8 plays once: with a single state and maxLoops 1, it stops on
                // its last frame. The isKnockedOut test keeps it from restarting on every contact.
                if (!this.ball.isKnockedOut()) {
                    this.ball.setFrames(this.ball.animId, new byte[]{8});
                    this.ball.maxLoops = 1;
                }
                // Each axis gets gap / 3 + 2. Example: ball at x 100 and player at 70 gives 30/3 +
                // 2 = 12; player at 130 gives -30/3 + 2 = -8. An axis where both positions are
                // equal keeps its old velocity.
                if (this.player.sprite.posX < this.ball.sprite.posX) {
                    this.ball.velX = (this.ball.sprite.posX - this.player.sprite.posX) / 3 + 2;
                }
                if (this.player.sprite.posX > this.ball.sprite.posX) {
                    this.ball.velX = (this.ball.sprite.posX - this.player.sprite.posX) / 3 + 2;
                }
                if (this.player.sprite.posY < this.ball.sprite.posY) {
                    this.ball.velY = (this.ball.sprite.posY - this.player.sprite.posY) / 3 + 2;
                }
                if (this.player.sprite.posY > this.ball.sprite.posY) {
                    this.ball.velY = (this.ball.sprite.posY - this.player.sprite.posY) / 3 + 2;
                }
            }
            // For up to 1000 ms after hitting the goalie, the ball is pushed down at 8, 7, ... 1
            // px, one value per frame, and then held still until the period ends.
            if (this.pushActive) {
                if (this.pushTimer < 1000) {
                    this.pushTimer += GameView.frameTime;
                    if (this.shakeFrames > 0) {
                        this.ball.velY = this.shakeFrames;
                        --this.shakeFrames;
                    } else {
                        this.ball.velY = 0;
                        this.ball.velX = 0;
                    }
                } else {
                    this.pushTimer = 0;
                    this.pushActive = false;
                }
            }
            // The ball is moved whatever its state, while step moves the player only in state 0 or
            // 1.
            this.ball.move(true);
            bounceWalls(this.ball);
            this.player.step();
            clampPosition(this.player);
            this.player.advanceFrame(true);
            this.goalie.advanceFrame(true);
            // A knocked-out goalie stays in state 8 and does not move. After 3500 ms of
            // goalieTimer it returns to state 0 and moves right again.
            if (!this.goalie.isKnockedOut()) {
                if (this.ball.sprite.collidesWith(this.goalie.sprite)) {
                    this.goalieHit = true;
                    this.goalie.setFrames(this.goalie.animId, new byte[]{8});
                    this.goalie.maxLoops = 1;
                    this.pushActive = true;
                    this.shakeFrames = 8;
                }
            } else if (this.goalieTimer < 3500) {
                this.goalieTimer += GameView.frameTime;
            } else {
                this.goalieTimer = 0;
                this.goalie.setFrames(this.goalie.animId, new byte[1]);
                this.goalie.velX = 6;
                this.goalie.velY = 0;
            }
            this.goalie.step();
            keepOnDoor(this.goalie);
            // This check runs after bounceWalls, so a ball above -Sprite3.height has already been
            // reset and cannot score. A goal counts only while the ball's y is between
            // -Sprite3.height and -4.
            if (isBallInGoal()) {
                this.player.setFrames(this.player.animId, new byte[]{3});
                this.ball.velX = 0;
                this.ball.velY = 0;
                this.scored = true;
                ++this.phase;
            }
            drawFrame();
        } else if (this.phase == 2) {
            this.paused = true;
            this.ball.advanceFrame(true);
            this.goalie.advanceFrame(true);
            this.player.advanceFrame(true);
            drawFrame();
        } else if (this.phase == 3) {
            this.paused = false;
            // Phase 3 runs once because it bumps phase to 4 at its end, so lives and counters
            // change only once per round.
            if (this.scored) {
                final DialogRenderer bubble2 = new DialogRenderer();
                final Vector msg2 = new Vector();
                if (CabinLevelScreen.dialogLanguage == 0) {
                    msg2.addElement("射門成功");
                    msg2.addElement("真是難不倒你啊!");
                } else {
                    msg2.addElement("GOAL!!");
                    msg2.addElement("You have a golden leg!");
                }
                bubble2.showMessage(msg2);
                ++CabinLevelScreen.successCount;
                CabinLevelScreen.increaseLives();
            } else {
                final DialogRenderer bubble2 = new DialogRenderer();
                final Vector msg2 = new Vector();
                if (CabinLevelScreen.dialogLanguage == 0) {
                    msg2.addElement("又失敗了");
                    msg2.addElement("真是太可惜了!哈");
                } else {
                    msg2.addElement("You know");
                    msg2.addElement("Practice makes perfect");
                }
                bubble2.showMessage(msg2);
                ++CabinLevelScreen.failCount;
                CabinLevelScreen.decreaseLives();
            }
            ++this.phase;
        } else if (this.phase == 4) {
            this.paused = true;
        } else {
            // Phase 5 and beyond hand over by setting StateManager.stateId to 4 on every call.
            StateManager.stateId = 4;
        }
        // In phases 2 and 4, 1800 ms of phaseTimer advance the phase by one. The guard stops at 5,
        // and the reset lets the next paused phase start from zero.
        if (this.paused) {
            if (this.phaseTimer < 1800) {
                this.phaseTimer += GameView.frameTime;
            } else {
                if (this.phase < 5) {
                    ++this.phase;
                }
                this.phaseTimer = 0;
            }
        }
        // The countdown runs only in phase 1. When it reaches zero the round is lost: phase jumps
        // to 2 and all three sprites switch to endlessly looping poses (player and ball state 2,
        // goalie state 3).
        if (this.phase == 1) {
            CabinLevelScreen.tickTimer();
            CabinLevelScreen.drawTimeBar(CabinLevelScreen.bonusTimes[PuzzleGenerator.mode]);
            if (CabinLevelScreen.timeLeft <= 0) {
                this.phase = 2;
                this.scored = false;
                this.player.setFrames(this.player.animId, new byte[]{2});
                this.player.maxLoops = -1;
                this.ball.setFrames(this.ball.animId, new byte[]{2});
                this.ball.maxLoops = -1;
                this.goalie.setFrames(this.goalie.animId, new byte[]{3});
                this.goalie.maxLoops = -1;
            }
        }
    }

    /**
     * Needs the ball wholly between the door's left and right edges and its top more than 3 px
     * above the screen. Example: a door 100 px wide at doorX 70 and a ball 50 px wide at x 90 give
     * 90 > 70 and 140 < 170, so only the y test remains.
     */
    private boolean isBallInGoal() {
        boolean inRange = false;
        if (this.ball.sprite.posX > this.doorX && this.ball.sprite.posX + this.ball.sprite.getFrameWidth() < this.doorX + this.doorImage.getWidth()) {
            inRange = true;
        }
        if (inRange) {
            if (this.ball.sprite.posY < -3) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Paints floor, door, ball, goalie and then the player, so the player is on top. The hit image
     * is drawn over the goalie while hitTimer is under 500 ms.
     */
    private void drawFrame() {
        drawFloor();
        Renderer.graphics.drawImage(this.doorImage, (Renderer.screenWidth - this.doorImage.getWidth()) / 2, 0, 0);
        this.ball.sprite.paint(Renderer.graphics);
        this.goalie.sprite.paint(Renderer.graphics);
        this.player.sprite.paint(Renderer.graphics);
        if (this.goalieHit) {
            if (this.hitTimer < 500) {
                this.hitTimer += GameView.frameTime;
                Renderer.graphics.drawImage(this.hitImage, this.goalie.sprite.posX, this.goalie.sprite.posY, 0);
            } else {
                this.hitTimer = 0;
                this.goalieHit = false;
            }
        }
    }

    /**
     * A 240 px screen with a 64 px tile draws 4 copies covering 256 px.
     */
    private void drawFloor() {
        // The tiles are laid only along y 0, so vertical cover depends on the image's own height.
        final int w = this.floorImage.getWidth();
        for (int n = Renderer.screenWidth / w + 1, i = 0; i < n; ++i) {
            Renderer.graphics.drawImage(this.floorImage, i * w, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Keeps the goalie pacing across the door and cancels any vertical motion. It turns right once
     * its x is left of doorX, and turns left once its right edge (measured with Sprite3.width)
     * passes the door's right edge.
     */
    private void keepOnDoor(final Sprite3 sp) {
        sp.velY = 0;
        if (sp.sprite.posX < this.doorX) {
            sp.velX = 6;
        } else if (sp.sprite.posX + Sprite3.width > this.doorX + this.doorImage.getWidth()) {
            sp.velX = -6;
        }
    }

    /**
     * Reverses horizontal speed at the screen sides. Of the vertical cases, only the first match
     * applies. Leaving over the top resets ball and player. Overlapping either door post from
     * outside, within the door's height, pushes the ball away from the door at 6 px. Passing the
     * screen bottom reverses vertical speed.
     */
    private void bounceWalls(final Sprite3 sp) {
        if (sp.sprite.posX < 0) {
            sp.velX *= -1;
        } else if (sp.sprite.posX > Renderer.screenWidth - Sprite3.width) {
            sp.velX *= -1;
        }
        if (sp.sprite.posY < -Sprite3.height) {
            resetBall();
        } else if (sp.sprite.posY < this.doorImage.getHeight() && sp.sprite.posX < this.doorX && sp.sprite.posX > this.doorX - Sprite3.width) {
            sp.velX = -6;
        } else if (sp.sprite.posY < this.doorImage.getHeight() && sp.sprite.posX + Sprite3.width > this.doorX + this.doorImage.getWidth() && sp.sprite.posX < this.doorX + this.doorImage.getWidth()) {
            sp.velX = 6;
        } else if (sp.sprite.posY > Renderer.screenHeight) {
            sp.velY *= -1;
        }
    }

    /**
     * Keeps the sprite on screen horizontally and vertically between the door's bottom edge and
     * the screen bottom, so the player never enters the door band.
     */
    private void clampPosition(final Sprite3 sp) {
        if (sp.sprite.posX < 0) {
            sp.sprite.setPosition(0, sp.sprite.posY);
        } else if (sp.sprite.posX > Renderer.screenWidth - Sprite3.width) {
            sp.sprite.setPosition(Renderer.screenWidth - Sprite3.width, sp.sprite.posY);
        }
        if (sp.sprite.posY < this.doorImage.getHeight()) {
            sp.sprite.setPosition(sp.sprite.posX, this.doorImage.getHeight());
        } else if (sp.sprite.posY > Renderer.screenHeight - Sprite3.height) {
            sp.sprite.setPosition(sp.sprite.posX, Renderer.screenHeight - Sprite3.height);
        }
    }
}
