/*
 * Runs a timed bonus round in which the player steers a blower sprite sideways to keep three
 * falling sprites in the air until the round timer runs out. setup must run first: it shows the
 * intro dialog, resets timeLeft from bonusTimes for the current mode and builds the sprites.
 * update is then called once per frame with a key code, where -1 means no key. It drives a phase
 * counter through intro (0), play (1), timed pauses (2 and 4), the result dialog with the life
 * change (3) and the hand-off (5). A faller touching the blower or the bottom edge loses the
 * round, and running out the clock wins it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BlowBonus extends GameState {
	public void load() {
	}

	public void stop() {
	}
	
	public void setup() {
		DialogRenderer dialogRenderer = new DialogRenderer();
		Vector s = new Vector();
		if(CabinLevelScreen.dialogLanguage==0)
		{
		  s.addElement("時間內");
		  s.addElement("都不能落地喔");
		  s.addElement(null);
		  s.addElement("按任意鍵繼續");	
		}  
		else
		{
		  s.addElement("Don NOT let");
		  s.addElement("banana fall");
		  s.addElement(null);
		  s.addElement("Press Any Key");	
		}
		dialogRenderer.showMessage(s);
		
		Renderer.drawText("NO "+CabinLevelScreen.roundCount,
				Renderer.screenWidth/10,
				Renderer.screenHeight/10,1);
		Renderer.drawBannerRight((byte) 6, false);
		
		CabinLevelScreen.timeLeft = CabinLevelScreen.bonusTimes[PuzzleGenerator.mode];
		moveY = 0;
		moveX = 0;
		
		try {
			Image img = GameView.loadImage("blow");
			// The blower image holds two frames side by side; frame 0 is idle and frame 1 is shown
			// while any faller is being pushed.
			blower = new Sprite(img, img.getWidth() / 2, img.getHeight());
			blower.setPosition((Renderer.screenWidth - blower.getWidth()) / 2,
					Renderer.screenHeight - img.getHeight());
			
			Image image = GameView.loadImage("OO012");
			// Each faller image is cut into three frames of equal width, and the three fallers
			// start at different x positions so they do not overlap.
			fallers[0] = new Sprite(image, image.getWidth() / 3,
					image.getHeight());
			fallers[0].setPosition(0, 0);
			fallers[1] = new Sprite(image, image.getWidth() / 3,
					image.getHeight());
			fallers[1].setPosition(50, 10);
			fallers[2] = new Sprite(image, image.getWidth() / 3,
					image.getHeight());
			fallers[2].setPosition(Renderer.screenWidth-10, 0);
		} catch (Exception ex) {
			System.err.println("BlowBonus setState failure!ex:" + ex.toString());
		}
	}
	
	private Sprite blower;
	/**
	 * moveX is a velocity kept between frames, not a one-off step; moveY is only reset to 0 here,
	 * so the blower moves horizontally only.
	 */
	private int moveX;
	private int moveY;

	private Sprite fallers[] = new Sprite[3];

	/**
	 * Per-faller drift in pixels per frame, paired by index: faller 2, for example, moves 1 px
	 * left and 1 px down each frame.
	 */
	private static final int fallDX[] = { 1, 2, -1 };
	private static final int fallDY[] = { 2, 2, 1 };

	private boolean survived = true;
	
	public int phase = 0;
	public boolean paused = false;
	public int phaseTimer;
	public void update(int keyEvent) {
		GameView.setInputEnabled(true);
		
		// Keys are read in every phase, so a 4 or 6 pressed to leave the intro also changes the
		// blower's speed.
		if(keyEvent!=-1)
		{
			switch(keyEvent){
			case Canvas.KEY_NUM4:
				moveX--;
				break;
			case Canvas.KEY_NUM6:
				moveX++;
				break;
			default:
				break;
			}
		}

		if (phase == 0) {
			paused = false;
			if (GameView.isBackKey(keyEvent)) {
				StateManager.setLevelSelectState();
			}
			
			if (keyEvent != -1) {
				phase++;
			}
		} else	if (phase == 1) {
			paused = false;
			
			int max_speed = 8;
			// Clamps both velocities to -8..8, so pressing 6 ten times gives a speed of 8 px per
			// frame, not 10.
			moveX = Math.min(Math.max(moveX, -max_speed), max_speed);
			moveY = Math.min(Math.max(moveY, -max_speed), max_speed);
			blower.move(moveX, moveY);
			wrapAround(blower);

			boolean hit = false;

			for (int i = 0; i < 3; i++) {
				fallers[i].move(fallDX[i], fallDY[i]);
				// A faller right above the blower gets pushed up
				if (fallers[i].isVisible()) {
					// This reduces to the faller's reference X lying within blowerX..blowerX+20. A
					// faller level with the blower is not pushed, as the push divides by the Y
					// difference.
					if (fallers[i].getRefPixelX() <= blower.getRefPixelX() + 10
							+ 10
							&& fallers[i].getRefPixelX() >= blower
									.getRefPixelX()
									+ 10 - 10
							&& fallers[i].getRefPixelY() != blower.getRefPixelY()) {
						// Integer division sets the push strength: a faller 100 px above the
						// blower gets 1000 / -100 + 1 = -9, a 9 px lift, while one 2000 px above
						// gets 0 + 1, so it keeps sinking.
						fallers[i].move(0, 1000 / (fallers[i].getRefPixelY() - blower.getRefPixelY())+1);
						hit = true;
					}
				}

				// Each faller has its own timer and changes frame once its accumulated frame time
				// reaches 500 ms; faller 0 steps its frames backwards.
				if (i == 0) {
					if(fallTimer0<500)
						fallTimer0+=GameView.frameTime;
					else
					{
						fallers[i].prevFrame();
						fallTimer0 = 0;
					}
				} else if (i == 1) {
					if(fallTimer1<500)
						fallTimer1+=GameView.frameTime;
					else
					{
						fallers[i].nextFrame();
						fallTimer1 = 0;
					}
				} else {
					if(fallTimer2<500)
						fallTimer2+=GameView.frameTime;
					else
					{
						fallers[i].nextFrame();
						fallTimer2 = 0;
					}
				}

				// Reaching within 5 px of the bottom loses the round. The break skips the
				// remaining fallers for this frame, but the blower frame choice and painting below
				// still run.
				if (fallers[i].getY() > Renderer.screenHeight - 5) {
					fallers[i].setVisible(false);
					survived = false;
					phase++;
					
					break;
				}
				if (blower.collidesWith(fallers[i], true)) {
					fallers[i].setVisible(false);
					survived = false;
					phase++;
					
					break;
				}

				// Wrapping runs after the loss checks, so a faller off the bottom is caught as a
				// loss before it could be moved.
				wrapAround(fallers[i]);
			}

			if (hit) {
				blower.setFrame(1);
			} else {
				blower.setFrame(0);
			}

			paintScene();
		}else if(phase == 2)
		{
			paused = true;
		}else if(phase == 3){
			paused = false;
			if(survived)
			{
				DialogRenderer dialogRenderer = new DialogRenderer();
				Vector s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0)
				{
				  s.addElement("技巧高超");
				  s.addElement("真是難不倒你啊!");		
				}  
				else
				{
				  s.addElement("How u made it?");
				  s.addElement("Are you superman?");		
				}
				dialogRenderer.showMessage(s);
				CabinLevelScreen.successCount++;
				CabinLevelScreen.increaseLives();
			}
			else
			{
					DialogRenderer dialogRenderer = new DialogRenderer();
					Vector s = new Vector();
					if(CabinLevelScreen.dialogLanguage==0)
					{
					  s.addElement("真是太可惜了!");
					  s.addElement("再好好練習吧");
					}  
					else
					{
					  s.addElement("I know it is too");
					  s.addElement("hard to blow banana");
					  s.addElement("Try again next time");	
					}
					dialogRenderer.showMessage(s);
				CabinLevelScreen.failCount++;
				CabinLevelScreen.decreaseLives();
			}
			
			phase++;
		}else if(phase == 4)
		{
			paused = true;
		}else if(phase == 5)
		{
			StateManager.stateId = 4;
		}
		
		// Pause phases 2 and 4 wait until 1200 ms of frame time has built up, then step to the
		// next phase; the phase is capped at 5.
		if(paused)
		if(phaseTimer<1200)
		{
			phaseTimer+=GameView.frameTime;
		}
		else
		{
			if(phase<5)
			phase++;
			
			phaseTimer = 0;
		}

		// Timeout?
		if (phase >0&&phase<2) {
			// Ticks and draws the timer only during play. A timeout counts as survival and jumps
			// straight to the result phase, skipping the pause in phase 2.
			CabinLevelScreen.tickTimer();
			CabinLevelScreen.drawTimeBar(CabinLevelScreen.bonusTimes[PuzzleGenerator.mode]);

			if (CabinLevelScreen.timeLeft <= 0) {
				survived = true;
				phase = 3;
			}
		}
	}

	public int fallTimer0;
	public int fallTimer1;
	public int fallTimer2;
	/**
	 * Wraps horizontally at both edges but vertically only at the top, because falling past the
	 * bottom is handled as a loss in update.
	 */
	private static void wrapAround(Sprite sprite) {
		if (sprite.getX() < -sprite.getWidth()) {
			sprite.setPosition(Renderer.screenWidth, sprite.getY());
		}
		if (sprite.getX() > Renderer.screenWidth) {
			sprite.setPosition(-sprite.getWidth(), sprite.getY());
		}
		if (sprite.getY() < -sprite.getHeight()) {
			sprite.setPosition(sprite.getX(), Renderer.screenHeight);
		}
	}

	private void paintScene() {
		// Clears the screen to black each frame before drawing; fallers hidden with
		// setVisible(false) are not drawn by Sprite.paint.
		Renderer.graphics.setColor(0);
		Renderer.graphics.fillRect(0, 0, Renderer.screenWidth,
				Renderer.screenHeight);
		blower.paint(Renderer.graphics);
		for (int i = 0; i < 3; i++) {
			fallers[i].paint(Renderer.graphics);
		}
	}
}
