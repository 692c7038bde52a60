/*
 * Wraps a Sprite2 with an animation made of states. Each state number names an image sheet loaded
 * as animId + "_" + state, whose frame count comes from frameCounts[animId][state]. setFrames and
 * the two walk setters choose the states to play. advanceFrame steps frames, moves through the
 * sequence and counts loops against maxLoops. move, step and updateIdle apply velocity and random
 * idle changes, and the state tests look for 0 or 1 (basic), 2 and 8.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Sprite3 {

    /**
     * Shared size that the screens use for layout and bounds; it is separate from the loaded image
     * size.
     */
    public static int width = 50;
    public static int height = 60;
    /**
     * Rows are animId 0 to 7 and columns are states 0 to 11. Each value is that sheet's frame
     * count, and the sheet width divided by it gives the frame width.
     */
    public static final byte[][] frameCounts = {
        new byte[]{4, 4, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 2, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 4, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 4, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 2, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3},
        new byte[]{4, 4, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3},};
    public int originX;
    public int originY;
    public Sprite2 sprite;
    public byte animId;
    public byte[] frameSeq;
    private byte frameIndex;
    public int velX;
    public int velY;
    public int loopCount;
    /**
     * -1 means loop without limit; otherwise advanceFrame stops once loopCount reaches this value.
     */
    public int maxLoops;
    public int idleTimer;
    public int frameTimer;
    /**
     * Milliseconds of accumulated GameView.frameTime between delayed frame steps.
     */
    public static int frameDelay = 120;

    public Sprite3() {
        this.animId = 0;
        this.frameSeq = new byte[1];
        this.velX = 5;
        this.velY = 5;
        this.loopCount = 0;
        this.maxLoops = -1;
    }

    private boolean isBasicState() {
        return (getState() == 1) || (getState() == 0);
    }

    public final boolean isKicking() {
        return getState() == 2;
    }

    public final boolean isKnockedOut() {
        return getState() == 8;
    }

    public final byte getState() {
        return this.frameSeq[this.frameIndex];
    }

    /**
     * A timelimit of -1 selects the 3000 ms default. When the timer expires, a basic state
     * switches at random to state 4 or 5. Any other state switches to walking left or to mirrored
     * walking right, and flips velY half the time.
     */
    public final void updateIdle(int timelimit) {
        if (timelimit == -1) {
            timelimit = 3000;
        }
        if (this.idleTimer < timelimit) {
            this.idleTimer += GameView.frameTime;
        } else {
            // A new Random is made at each expiry, and the timer then restarts from 0.
            Random rd = new Random();
            if (isBasicState()) {
                if (rd.nextInt(2) == 0) {
                    setFrames(this.animId, new byte[]{5});
                } else {
                    setFrames(this.animId, new byte[]{4});
                }
            } else if (rd.nextInt(2) == 0) {
                setWalkAnim(this.animId);
                if (rd.nextInt(2) == 0) {
                    this.velY *= -1;
                }
            } else {
                setMirroredWalkAnim(this.animId);
                if (rd.nextInt(2) == 0) {
                    this.velY *= -1;
                }
            }
            this.idleTimer = 0;
        }
    }

    /**
     * Moves only in state 0 or 1, so poses such as 8 hold the sprite still.
     */
    public final void step() {
        move(false);
    }

    /**
     * force moves the sprite whatever the current state is.
     */
    public final void move(boolean force) {
        if (isBasicState() || force) {
            this.sprite.move(velX, velY);
        }

    }

    /**
     * Unlike setFrames, this replaces the Sprite2 wholly while keeping its position, and fixes
     * velX at -5.
     */
    public final void setWalkAnim(byte id) {
        this.animId = id;
        this.frameSeq = new byte[]{1};
        this.frameIndex = 0;
        Image img = GameView.loadImage(this.animId + "_" + this.frameSeq[frameIndex]);
        if (this.sprite == null) {
            this.sprite = new Sprite2(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
        } else {
            int posX = this.sprite.posX;
            int posY = this.sprite.posY;
            this.sprite = new Sprite2(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
            this.sprite.setPosition(posX, posY);
        }
        this.velX = -5;
    }

    /**
     * Matches setWalkAnim but applies transform 2 to the new sprite and sets velX to 5.
     */
    private void setMirroredWalkAnim(byte id) {
        this.animId = id;
        this.frameSeq = new byte[]{1};
        this.frameIndex = 0;
        Image img = GameView.loadImage(this.animId + "_" + this.frameSeq[frameIndex]);
        if (this.sprite == null) {
            this.sprite = new Sprite2(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
            this.sprite.setTransform(2);
        } else {
            int posX = this.sprite.posX;
            int posY = this.sprite.posY;
            this.sprite = new Sprite2(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
            this.sprite.setPosition(posX, posY);
            this.sprite.setTransform(2);
        }
        this.velX = 5;
    }

    /**
     * The first call builds the Sprite2. Later calls reuse it with the new sheet, select frames
     * 0..n-1, clear loopCount and advance one undelayed step at once. frameIndex restarts at 0, so
     * the sheet loaded is the first state in newSeq.
     */
    public final void setFrames(byte id, byte[] newSeq) {
        this.animId = id;
        this.frameSeq = newSeq;
        this.frameIndex = 0;
        Image img = GameView.loadImage(this.animId + "_" + this.frameSeq[frameIndex]);
        if (this.sprite == null) {
            this.sprite = new Sprite2(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
        } else {
            byte numFrames = Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]];
            this.sprite.setImage(img, img.getWidth() / numFrames, img.getHeight());
            int[] frames = new int[numFrames];
            for (int i = 0; i < Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]]; i++) {
                frames[i] = i;
            }
            this.sprite.setFrameIndices(frames);
            this.loopCount = 0;
            advanceFrame(false);
        }
    }

    /**
     * With delayed, a step happens only after frameDelay ms have built up. For example, at 40
     * ms per frame the timer reaches 120 on the third call and the step fires on the fourth.
     */
    public final void advanceFrame(boolean delayed) {
        try {
            if (delayed) {
                if (this.frameTimer < Sprite3.frameDelay) {
                    this.frameTimer += GameView.frameTime;
                    return;
                }
                this.frameTimer = 0;
                advanceFrame(false);
                return;
            }
            // Once maxLoops loops are done, nothing changes. With maxLoops 1 and a single state,
            // the sprite stops as soon as its last frame is reached, which is how the state-8 pose
            // is held.
            if (this.maxLoops != -1 && this.loopCount >= this.maxLoops) {
                return;
            }
            // A single-state sequence keeps one sheet and counts a loop each time the last frame
            // is reached.
            if (this.frameSeq.length == 1) {
                this.sprite.nextFrame();
                if (this.sprite.frame == this.sprite.getFrameCount() - 1) {
                    this.loopCount++;
                }
                return;
            }
            // Longer sequences move to the next state after a sheet's last frame, wrapping to the
            // first state and counting a loop, and then load that state's sheet. Example: with
            // sequence {0,1} and animId 0, state 0 has 4 frames, so state 1's 4-frame sheet loads
            // after frame 3.
            if (this.sprite.frame < this.sprite.getFrameCount() - 1) {
                this.sprite.nextFrame();
            } else {
                if (this.frameIndex < this.frameSeq.length - 1) {
                    this.frameIndex = (byte) (this.frameIndex + 1);
                } else {
                    this.frameIndex = 0;
                    this.loopCount++;
                }
                Image img = GameView.loadImage(this.animId + "_" + this.frameSeq[frameIndex]);
                this.sprite.setImage(img, img.getWidth() / Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]], img.getHeight());
                int[] frames;
                switch (Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]]) {
                    case 2:
                        // two-frame sheets play back and forth twice
                        frames = new int[]{0, 1, 0, 1};
                        this.sprite.setFrameIndices(frames);
                        return;
                    default:
                        frames = new int[Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]]];
                        for (int i = 0; i < Sprite3.frameCounts[this.animId][this.frameSeq[frameIndex]]; i++) {
                            frames[i] = i;
                        }
                        this.sprite.setFrameIndices(frames);
                        return;
                }
            }
        } catch (Exception e) {
        }
    }
}
