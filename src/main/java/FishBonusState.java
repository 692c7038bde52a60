/*
 * Runs a timed fishing bonus round. setup places a hook and three fish. update is called once per
 * frame with the pressed key; it moves the hook and steps a stage counter from intro (0) through
 * play (1), result mark (2), result message and score update (3) and a pause (4), to leaving the
 * state (5). During play, touching a fish hooks it, and pulling a hooked fish near the top ends
 * the round, won only if its animId equals PuzzleGenerator.mode. Play also ends as a loss when
 * CabinLevelScreen.timeLeft runs out.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FishBonusState extends GameState {
	private Sprite2 hook;
	/**
	 * Index 0 is built from PuzzleGenerator.mode; indexes 1 and 2 use ids from pickExcluded, so
	 * they differ from mode and from each other.
	 */
	private Sprite3[] fishes = new Sprite3[3];
	/**
	 * Horizontal hook step per key press; moveStep is the vertical one, and both are reset to 5 at
	 * the start of every update.
	 */
	private int moveSpeed;
	private int moveStep;
	/**
	 * True while some fish is on the hook; it blocks a second catch and is recomputed from
	 * isKicking after each play frame.
	 */
	private boolean caught = false;
	/**
	 * Read in stages 2 and 3; set by moveFish when a hooked fish reaches the top, and cleared when
	 * time runs out.
	 */
	public boolean won = false;
	/**
	 * moveFish sets it inside the fish loop, so the same frame moves stage to 2; the time-out sets
	 * it after that check, so the advance comes one frame later.
	 */
	public boolean finished = false;
	public int stage = 0;
	/**
	 * When true, update adds frame time to elapsed and steps stage once elapsed has reached 1200.
	 */
	public boolean timing = false;
	public int elapsed;
	public Image oxImage;
	public DialogRenderer messageBox = new DialogRenderer();

	public final void load() {
	}

	public final void stop() {
	}

	/**
	 * Starts the play timer at this mode's bonus time and draws the intro. Any exception is
	 * printed and leaves the remaining fields unset, for example a missing image, or a screen no
	 * taller than 200 pixels, which gives nextInt a bound that is not positive.
	 */
	public final void setup() {
		try {
			CabinLevelScreen.timeLeft = CabinLevelScreen.bonusTimes[PuzzleGenerator.mode];
			DialogRenderer DR = new DialogRenderer();
			Vector v = new Vector();
			if (CabinLevelScreen.dialogLanguage == 0) {
				v.addElement("時間內");
				v.addElement("把我抓起來吧");
				v.addElement(null);
				v.addElement("按任意鍵繼續");
			} else {
				v.addElement("Fish me ");
				v.addElement("before timeout");
				v.addElement(null);
				v.addElement("Press Any Key");
			}
			DR.showMessage(v);
			Renderer.drawText("NO " + CabinLevelScreen.roundCount,
					Renderer.screenWidth / 10, Renderer.screenHeight / 10, 1);
			Renderer.drawBannerRight((byte) 6, false);
			Image i = GameView.loadImage("hook");
			this.hook = new Sprite2(i, i.getWidth(), i.getHeight());
			// Top-right corner with a 10-pixel margin.
			this.hook.setPosition(
					Renderer.screenWidth - i.getWidth() - 10, 10);
			this.fishes[0] = new Sprite3();
			this.fishes[0].setFrames(PuzzleGenerator.mode,
					new byte[] { 5 });
			Random rand = new Random();
			// x falls in 0..screenWidth-1 and y in 200..screenHeight-1; on a 320-pixel-high screen
			// that is y 200..319.
			this.fishes[0].sprite.setPosition(
					rand.nextInt(Renderer.screenWidth),
					rand.nextInt(Renderer.screenHeight - 200) + 200);
			int otherId = PuzzleGenerator.pickExcluded(
					new int[] { PuzzleGenerator.mode });
			this.fishes[1] = new Sprite3();
			this.fishes[1].setWalkAnim((byte) otherId);
			this.fishes[1].sprite.setPosition(100, 200);
			// Both mode and the first pick are excluded, so the three fish ids are distinct.
			otherId = PuzzleGenerator.pickExcluded(
					new int[] { PuzzleGenerator.mode, otherId });
			this.fishes[2] = new Sprite3();
			this.fishes[2].setFrames((byte) otherId, new byte[] { 5 });
			this.fishes[2].sprite.setPosition(150, 150);
			this.oxImage = GameView.loadImage("OX");
		} catch (Exception e) {
			System.err.println("FishBonus setState Failed,e:" + e.toString());
		}
	}

	public final void update(int keyPad) {
		this.moveStep = 5;
		this.moveSpeed = 5;
		GameView.setInputEnabled(true);
		// Keys 2/4/6/8 move the hook up/left/right/down.
		switch (keyPad) {
		case -1:
			break;
		case 50:
			this.hook.move(0, -this.moveStep);
			break;
		case 52:
			this.hook.move(-this.moveSpeed, 0);
			break;
		case 54:
			this.hook.move(this.moveSpeed, 0);
			break;
		case 56:
			this.hook.move(0, this.moveStep);
		}
		// Stage 0 waits on the intro: the back key also requests level select, and any key other
		// than -1, the back key included, moves to play.
		if (this.stage == 0) {
			this.timing = false;
			if (GameView.isBackKey(keyPad)) {
				StateManager.setLevelSelectState();
			}
			if (keyPad != -1) {
				this.stage += 1;
			}
		} else if (this.stage == 1) {
			this.timing = false;
			for (int i = 0; i < 3; i++) {
				// A hooked fish rides 20 pixels below the hook.
				if (this.fishes[i].isKicking()) {
					this.fishes[i].sprite.setPosition(this.hook.posX,
							this.hook.posY + 20);
					this.fishes[i].updateIdle(5000);
				} else {
					if (!this.caught) {
						// Only one fish can be hooked at a time. On a catch the method returns at
						// once, so that frame skips the remaining fish, the redraw and the timer
						// tick.
						if (this.fishes[i].sprite.collidesWith(this.hook)) {
							this.fishes[i].setFrames(this.fishes[i].animId,
									new byte[] { 2 });
							this.fishes[i].sprite.setPosition(this.hook.posX,
									this.hook.posY + 20);
							this.caught = true;
							return;
						}
					}
					this.fishes[i].updateIdle(-1);
				}
				this.fishes[i].step();
				moveFish(this.fishes[i]);
				this.fishes[i].advanceFrame(true);
			}
			this.caught = (this.fishes[0].isKicking())
					|| (this.fishes[1].isKicking()) || (this.fishes[2].isKicking());
			render();
			if (this.finished) {
				this.stage += 1;
			}
		} else if (this.stage == 2) {
			// The mark stays up until the timing block below moves on to stage 3.
			this.timing = true;
			render();
			if (this.won) {
				DialogRenderer.drawCorrectMark(this.oxImage);
			} else {
				DialogRenderer.drawWrongMark(this.oxImage);
			}
		} else if (this.stage == 3) {
			this.timing = false;
			if (this.won) {
				DialogRenderer dRRenderer = new DialogRenderer();
				Vector vMessages = new Vector();
				if (CabinLevelScreen.dialogLanguage == 0) {
					vMessages.addElement("好反應");
					vMessages.addElement("你真是機靈過人");
				} else {
					vMessages.addElement("GOOD JOB!!");
					vMessages.addElement("Are you a fisher?");
				}
				dRRenderer.showMessage(vMessages);
				Renderer.drawText("NO " + CabinLevelScreen.roundCount,
						Renderer.screenWidth / 10, Renderer.screenHeight / 10,
						1);
				// Counters and lives change once only, because stage 3 moves straight to 4 in the
				// same call.
				CabinLevelScreen.successCount += 1;
				CabinLevelScreen.increaseLives();
			} else {
				DialogRenderer dRRenderer = new DialogRenderer();
				Vector vMessages = new Vector();
				if (CabinLevelScreen.dialogLanguage == 0) {
					vMessages.addElement("再好好練習吧");
					vMessages.addElement("真是太可惜了");
				} else {
					vMessages.addElement("Do more practice!");
					vMessages.addElement("Show me next time");
				}
				dRRenderer.showMessage(vMessages);
				Renderer.drawText("NO " + CabinLevelScreen.roundCount,
						Renderer.screenWidth / 10, Renderer.screenHeight / 10,
						1);
				CabinLevelScreen.failCount += 1;
				CabinLevelScreen.decreaseLives();
			}
			this.stage += 1;
		} else if (this.stage == 4) {
			// Holds the result message for one timed period, after which stage 5 switches to state
			// 4.
			this.timing = true;
		} else if (this.stage == 5) {
			StateManager.stateId = 4;
		}
		// Worked example: with frameTime 100, elapsed reaches 1200 after 12 frames, and the 13th
		// frame advances the stage and resets elapsed to 0; stage never goes past 6.
		if (this.timing) {
			if (this.elapsed < 1200) {
				this.elapsed += GameView.frameTime;
			} else {
				if (this.stage < 6) {
					this.stage += 1;
				}
				this.elapsed = 0;
			}
		}
		// Only stage 1 ticks the clock. The check runs after the stage logic, so a round that has
		// just moved on to stage 2 is not ticked.
		if (this.stage == 1) {
			CabinLevelScreen.tickTimer();
			CabinLevelScreen.drawTimeBar(
					CabinLevelScreen.bonusTimes[PuzzleGenerator.mode]);
			if (CabinLevelScreen.timeLeft <= 0) {
				this.finished = true;
				this.won = false;
			}
		}
	}

	/**
	 * Clears the screen to color 0 and paints the hook first, so the fish are drawn over it.
	 */
	private void render() {
		Renderer.graphics.setColor(0);
		Renderer.graphics.fillRect(0, 0, Renderer.screenWidth,
				Renderer.screenHeight);
		this.hook.paint(Renderer.graphics);
		for (int i = 0; i < 3; i++) {
			this.fishes[i].sprite.paint(Renderer.graphics);
		}
	}

	// Wraps free fish horizontally and bounces them vertically; a hooked fish
	// pulled near the top ends the round.
	private void moveFish(Sprite3 fish) {
		if (!fish.isKicking()) {
			// A fish wholly off the left edge reappears at the right edge, and one past the right
			// edge reappears just off the left.
			if (fish.sprite.posX < -fish.sprite.getFrameWidth()) {
				fish.sprite.setPosition(Renderer.screenWidth,
						fish.sprite.posY);
			} else if (fish.sprite.posX > Renderer.screenWidth) {
				fish.sprite.setPosition(-fish.sprite.getFrameWidth(),
						fish.sprite.posY);
			}
			// Free fish are held between y 100 and screenHeight minus their height, and velY
			// reverses at either bound.
			if (fish.sprite.posY < 100) {
				fish.sprite.setPosition(fish.sprite.posX, 100);
				fish.velY *= -1;
			} else if (fish.sprite.posY > Renderer.screenHeight
					- fish.sprite.getFrameHeight()) {
				fish.sprite.setPosition(fish.sprite.posX,
						Renderer.screenHeight - fish.sprite.getFrameHeight());

				fish.velY *= -1;
			}
		} else if (fish.sprite.posY < fish.sprite.getFrameHeight() / 2) {
			this.finished = true;
			if (fish.animId == PuzzleGenerator.mode) {
				this.won = true;
			} else {
				this.won = false;
			}
		}
	}
}
