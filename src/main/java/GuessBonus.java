/*
 * Runs a "1 2 3, freeze" bonus round. A hint sprite's speech bubble counts 1, 2, 3 and then
 * Freeze. The player walks a sprite down the screen with key 8 while three computer-driven sprites
 * start and stop at random. The first sprite to reach groundY decides the round. setup loads the
 * background, builds the hint sprite and four walking sprites with ids from PuzzleGenerator, and
 * then update runs once per frame with a key code (-1 for none). update steps a phase counter
 * through intro (0), play (1), timed pauses (2, 3 and 5), the result dialog with the life change
 * (4) and the hand-off (6). tickCountdown and isFrozen share labelIndex and freezeTimer to time
 * the countdown that both the player and the other sprites react to.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GuessBonus extends GameState {
	public void load() {
	}

	public void stop() {
	}
	
	private Random random;
	/**
	 * setup replaces this start value with one 25 px further down the screen.
	 */
	private int groundY = Renderer.screenHeight - Sprite3.height - 5 - 25;

	public GuessBonus() {
		speed = 1;
	}
	
	public void setup() {
		random = new Random();
		
		try {
			groundY = Renderer.screenHeight - Sprite3.height - 5;
			DialogRenderer dialogRenderer = new DialogRenderer();
			Vector s = new Vector();
			if(CabinLevelScreen.dialogLanguage==0)
			{
			  s.addElement("來玩123木頭人吧!");
			  s.addElement(null);
		      s.addElement("按任意鍵繼續");	
			}  
			else
			{
			  s.addElement("1 2 3 Be a tree");
			  s.addElement("Have fun");
			  s.addElement(null);
		      s.addElement("Press Any Key");	
			}
			dialogRenderer.showMessage(s);
			
			Renderer.drawText("NO "+CabinLevelScreen.roundCount,
					Renderer.screenWidth/10,
					Renderer.screenHeight/10,1);
			Renderer.drawBannerRight((byte) 6, false);
			
			background = GameView.loadImage("bg2");
			
			hintSlot = new Sprite3();
			hintSlot.setFrames(PuzzleGenerator.mode, new byte[] { 2 });
			hintSlot.sprite.setPosition(Renderer.screenWidth / 2, Renderer.screenHeight
					- Sprite3.height);
			hintSlot.velX = 0;
			hintSlot.velY = speed;
			// The hint sprite cycles frames 1 and 2 while counting; tickCountdown switches it to
			// frame 0 during Freeze and back afterwards.
			hintSlot.sprite.setFrameIndices(new int[]{1,2});

			// Centres four sprites with three 5 px gaps: with screenWidth 240 and width 30, x is
			// (240 - 120 - 15) / 2 = 52, and the next sprites start at 87, 122 and 157.
			int x = (Renderer.screenWidth - Sprite3.width * 4 - 15) / 2;
			int posY = 40;

			// Each pickExcluded call gets the mode plus every id chosen so far as its exclusion
			// list.
			int ss1 = PuzzleGenerator.pickExcluded(new int[] { PuzzleGenerator.mode });

			playerSlot = new Sprite3();
			playerSlot.setFrames((byte) ss1,
					new byte[1]);
			playerSlot.sprite.setPosition(x, posY);
			playerSlot.velX = 0;
			playerSlot.velY = speed;

			x += Sprite3.width + 5;

			int ss2 = PuzzleGenerator.pickExcluded(new int[] {
					PuzzleGenerator.mode, ss1 });

			slots[0] = new Sprite3();
			slots[0].setFrames((byte) ss2,
					new byte[1]);
			slots[0].sprite.setPosition(x, posY);
			slots[0].velX = 0;
			slots[0].velY = speed;

			x += Sprite3.width + 5;

			int ss3 = PuzzleGenerator.pickExcluded(new int[] {
					PuzzleGenerator.mode, ss1, ss2 });

			slots[1] = new Sprite3();
			slots[1].setFrames((byte) ss3,
					new byte[1]);
			slots[1].sprite.setPosition(x, posY);
			slots[1].velX = 0;
			slots[1].velY = speed;

			x += Sprite3.width + 5;

			int ss4 = PuzzleGenerator.pickExcluded(new int[] {
					PuzzleGenerator.mode, ss1, ss2, ss3 });

			slots[2] = new Sprite3();
			slots[2].setFrames((byte) ss4,
					new byte[1]);
			slots[2].sprite.setPosition(x, posY);
			slots[2].velX = 0;
			slots[2].velY = speed;
		} catch (Exception e) {
			System.err.println("GuessBonus setState Failed e:" + e.toString());
		}
	}
	private Image background;
	private Sprite3 slots[] = new Sprite3[3];
	private Sprite3 hintSlot = new Sprite3();
	private String labels[] = { "1", "2", "3", "Freeze" };	
	private int labelIndex = 0;
	
	private Sprite3 playerSlot = new Sprite3();

	public int stateTimer;
    public int phase = 0;
    public boolean paused = false;
    public int phaseTimer;
	/**
	 * Per-opponent timers, matched to slots by index: waitTimers spaces out the random start
	 * attempts and shakeTimers times each one's isKicking animation.
	 */
	public int[] waitTimers = new int[3];
	public int[] shakeTimers = new int[3];
	
	public int lockTimer;
	public int holdTimer;
	/**
	 * freezeTimer measures the time since the last label change, against delay while counting and
	 * against freezeTime while frozen.
	 */
	public int freezeTimer;
	public int delay = 200;
	public int freezeTime = 3000;
	public boolean won = false;
	
	public int speed;
	
	public void update(int keyEvent) {
		GameView.setInputEnabled(true);
		
		if(phase == 0)
		{
			paused = false;
			if (GameView.isBackKey(keyEvent)) {
				StateManager.setLevelSelectState();
			}
			
			if (keyEvent != -1) {
				phase++;
			}
		}else if(phase == 1)
		{
			paused = false;
			
			// Movement needs a key event in each frame: key 8 sets velY to 2, any other key leaves
			// the current velY, and a frame with no key stops the player.
			if( keyEvent != -1 )
			{
				switch (keyEvent) {
				case Canvas.KEY_NUM8:
					playerSlot.velY = speed * 2;
					break;
				}
				if (playerSlot.getState() != 0 && !playerSlot.isKicking())
					playerSlot.setFrames(playerSlot.animId, new byte[1]);
			} else {
				if (playerSlot.getState() != 5
						&& !playerSlot.isKicking()) {
					playerSlot.setFrames(playerSlot.animId,
							new byte[]{5});
				}
				playerSlot.velY = 0;
			}

			hintSlot.advanceFrame(true);
			tickCountdown();
			for (int i=0;i< slots.length;i++) {
				// End game if hit ground
				if (groundY <= slots[i].sprite.posY) {
					slots[i].velY=0;
					slots[i].setFrames(slots[i].animId, new byte[]{3});
					playerSlot.setFrames(playerSlot.animId, new byte[]{2});
					
					phase++;
					
					won = false;
					break;
				}

				// Randomly start movement
				else if (isFrozen()) {
					// During Freeze a moving opponent stops; with 1 chance in 5 it takes frame set
					// 2, the same set a player gets for moving during Freeze, and otherwise set 5.
					if (slots[i].velY > 0) {
						if (random.nextInt(5) == 0) {
							slots[i].velY=0;
							slots[i].setFrames(slots[i].animId, new byte[]{2});
						} else {
							slots[i].velY=0;
							slots[i].setFrames(slots[i].animId, new byte[]{5});
						}
					}
				} else if (slots[i].velY == 0
						&& !slots[i].isKicking()) {
					// A stopped opponent tries to start again each time its wait timer passes 150
					// ms, and each try succeeds with 1 chance in 3.
					if(waitTimers[i]<150)
					{
						waitTimers[i]+=GameView.frameTime;
					}else
					{
						waitTimers[i] = 0;
						if (random.nextInt(3) == 0) {
							slots[i].velY=speed;
							slots[i].setFrames(slots[i].animId, new byte[1]);
						}
					}
				}

				if(slots[i].isKicking())
				{
					// While an opponent reports isKicking, it animates in place for 3500 ms of
					// frame time, then drops back to frame set 5.
					if(shakeTimers[i]<3500)
					{
						shakeTimers[i]+=GameView.frameTime;
						
						slots[i].advanceFrame(true);
					} else {
						shakeTimers[i] = 0;
						slots[i].setFrames(slots[i].animId, new byte[]{5});
					}
				} else {
					slots[i].step();
					if(slots[i].velY>0){
						slots[i].advanceFrame(true);
					}
				}
			}

			if(playerSlot.isKicking())
			{
				// The player is locked the same way: velY is forced to 0 until lockTimer reaches
				// 3500 ms, and then the player returns to set 5.
				if(lockTimer<3500)
					lockTimer+=GameView.frameTime;
				else
				{
					lockTimer = 0;
					playerSlot.setFrames(playerSlot.animId, new byte[]{5});
				}
				playerSlot.velY = 0;
				playerSlot.advanceFrame(true);
			} else {
				if(playerSlot.velY>0)
				{
					playerSlot.advanceFrame(true);
				}
				playerSlot.step();
				// Still moving while frozen gets the player caught
				if(isFrozen()){
					if (playerSlot.velY > 0) {
						// The player has to keep moving for 200 ms of frame time during Freeze
						// before getting frame set 2; stopping, or the end of Freeze, resets
						// holdTimer.
						if(holdTimer<200)
							holdTimer+=GameView.frameTime;
						else
						{
							playerSlot.setFrames(playerSlot.animId, new byte[]{2});
						}
					}else
					{
						holdTimer = 0;
					}
				}else
				{
					holdTimer = 0;
				}

				if (groundY <= playerSlot.sprite.posY) {
					//Success
					phase++;
					won = true;
					playerSlot.setFrames(playerSlot.animId, new byte[]{3});
				}
			}

			paintAll();
			
		}else if(phase == 2)
		{
			// In the first pause all velocities are zeroed but the sprites keep animating and
			// repainting, so the final poses stay on screen.
			paused = true;
			
			playerSlot.advanceFrame(true);
			playerSlot.velY = 0;
			hintSlot.advanceFrame(true);
			hintSlot.velY = 0;
			for (int i=0;i< slots.length;i++) {
				slots[i].advanceFrame(true);
				slots[i].velY = 0;
			}
			paintAll();
		}else if(phase == 3){
			paused = true;
		}else if(phase == 4)
		{
			paused = false;
			if(won)
			{
				DialogRenderer dialogRenderer = new DialogRenderer();
				Vector s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0)
				{
					s.addElement("集中精神的感覺真好");
				    s.addElement("太棒啦!");	
				}  
				else
				{
				  s.addElement("Nothing can stop you");
				  s.addElement("GOOOOOOOOD!");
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
				  s.addElement("下次要練練集中力!");
				  s.addElement("不要再搞錯了喔");
				}  
				else
				{
				  s.addElement("Should I teach");
				  s.addElement("you how to play?");
				}
				dialogRenderer.showMessage(s);
				CabinLevelScreen.failCount++;
				CabinLevelScreen.decreaseLives();
			}
			
			phase++;
		}else if(phase == 5)
		{
			paused = true;
		}else if(phase == 6)
		{
			StateManager.stateId = 4;
		}
		
		// Phases 2, 3 and 5 each wait 1200 ms of accumulated frame time, then move to the next
		// phase, capped at 6.
		if(paused)
		if(phaseTimer<1200)
		{
			phaseTimer+=GameView.frameTime;
			return;
		}
		else
		{
			if(phase<6)
			phase++;
			
			phaseTimer = 0;
		}
		
	}

	private boolean isFrozen() {
		// Label index 3 is "Freeze" in labels, so true exactly while the bubble shows Freeze.
		if (labelIndex == 3)
			return true;
		return false;
	}

	private void pickDelay() {
		// Picks the milliseconds until the next count label, with equal odds among 200, 150, 800,
		// 2000 and 500.
		switch (random.nextInt(5)) {
		case 0:
			delay = 200;
			break;
		case 1:
			delay = 150;
			break;
		case 2:
			delay = 800;
			break;
		case 3:
			delay = 2000;
			break;
		case 4:
			delay = 500;
			break;
		}
	}
	private void pickFreezeTime() {
		// Freeze lasts 3000 or 1500 ms, with equal odds.
		switch (random.nextInt(2)) {
		case 0:
			freezeTime = 3000;
			break;
		case 1:
			freezeTime = 1500;
			break;
		}
	}
	
	// Counts "1", "2", "3" and then holds "Freeze" for a while
	private void tickCountdown() {
		if (isFrozen()) {
			if (freezeTimer < freezeTime) {
				freezeTimer += GameView.frameTime;
				return;
			} else {
				freezeTimer = 0;
				labelIndex = 0;
				hintSlot.sprite.setFrameIndices(new int[]{1,2});
			}
		} else {
			// Example: with delay 200 the label moves to "2" after about 200 ms and a new delay is
			// drawn. Entering Freeze returns before pickDelay, and the delay for the next "1" to
			// "2" step is drawn when Freeze ends.
			if (freezeTimer < delay) {
				freezeTimer += GameView.frameTime;
				return;
			} else {
				freezeTimer = 0;
				labelIndex++;
				if (isFrozen()) {
					pickFreezeTime();
					hintSlot.sprite.setFrameIndices(new int[]{0});
					return;
				}
			}
		}
		pickDelay();
	}
	
	
	private void paintAll() {
		// Draw order sets the layering: background, then opponents, player and hint sprite, and
		// last the bubble, 40 px above and 5 px left of the hint sprite.
		paintBackground();

		for (int i=0;i<3;i++)
			slots[i].sprite.paint(Renderer.graphics);

		playerSlot.sprite.paint(Renderer.graphics);
		hintSlot.sprite.paint(Renderer.graphics);
		
		drawLabel(labels[labelIndex],hintSlot.sprite.posX-5,hintSlot.sprite.posY-40, false);
	}
	
	private void paintBackground() {
		int w = background.getWidth();

		// One extra tile covers the remainder: with screenWidth 240 and a 100 px image, three
		// tiles span 300 px.
		int count = Renderer.screenWidth / w + 1;

		// Tile across the top
		for (int i = 0; i < count; i++) {
			Renderer.graphics.drawImage(background, i * w, 0, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	private void drawLabel(String label, int posx, int posy,
			boolean flash) {
		// The bubble width grows with the text: "Freeze" gives (6 + 2) * 12 = 96 px, centred on
		// posx at x = posx - 48.
		int w = (label.length() + 2) * 12;
		int x = posx - w / 2;

		// When flash is set, the colour alternates every 200 ms within a 400 ms cycle; paintAll
		// passes false, so there the bubble uses textColor.
		if (flash) {
				if (stateTimer < 400) {
					stateTimer += GameView.frameTime;
				} else {
				stateTimer = 0;
				}
				if (stateTimer < 200) {
					Renderer.graphics.setColor(Renderer.textColor);
				} else {
					Renderer.graphics.setColor(Renderer.highlightColor);
				}
		} else {
			Renderer.graphics.setColor(Renderer.textColor);
		}

		// Speech bubble with a small pointer below it
		Renderer.graphics.fillRoundRect(x, posy, w, 40, 20, 20);
		int tipX = x + w*2/3;
		Renderer.graphics.fillTriangle(tipX, posy + 40, tipX + 5, posy + 40, tipX + 7,
				posy + 40 + 5);

		if(label!=null)
		Renderer.drawText(label,
				x + w / 2 - (Renderer.upperCharWidth[0]*label.length()) / 2, posy + 20-8, 0);

	}

}
