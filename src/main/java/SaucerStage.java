/*
 * Runs one timed round in either of two modes picked by the static mode field. In Seek the player
 * steers a lit circle over a black screen to touch target 0; in Aim a sight is moved over drifting
 * targets and fired. setup builds the sprites and shows the intro dialog. Each update call then
 * advances phase from the intro through play, a pause, the result dialog and a second pause, and
 * finally sets StateManager.stateId to 4. The phases share one timer, and play ends early when
 * CabinLevelScreen.timeLeft runs out; results change CabinLevelScreen's success and fail counts
 * and lives.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class SaucerStage extends GameState {
	/**
	 * Side in pixels of the square sight that isHit centers on the player.
	 */
	private int hitSize = 10; // hit detect region
	private int moveStep = 8;
	private int speed = 2;
	/**
	 * Per-target heading for Aim play; updateAim gives 0, 1 and 2 their own moves and sends any
	 * other value to (-speed, -speed).
	 */
	private int[] dirs = {0,1,2};
	private Random random = new Random();
	private Sprite2 player;
	private int velX, velY; // drift velocity of the player
	private Sprite3[] targets = new Sprite3[3]; // targets
	/**
	 * hitFlags[i] == i marks target i as touched in this frame; draw resets every entry to 5,
	 * which matches no index.
	 */
	private int[] hitFlags = new int[3]; // flags of targets hit or not
	/**
	 * Set when target 0 is reached; phase 3 picks the success or failure dialog from it.
	 */
	private boolean found = false;
	/**
	 * phase: 0 intro waits for a key, 1 play, 2 pause, 3 result, 4 pause, 5 leave. timer is shared
	 * by the 300 hold after a find and the 1200 pauses, counted in GameView.frameTime.
	 */
	public int phase = 0, timer;
	public boolean timerRunning = false;
	/**
	 * Per-target frame timers, the flash timer, and one turn timer shared by all three targets.
	 */
	public int targetTimer0, targetTimer1, targetTimer2, flashTimer, turnTimer;
	public static byte mode=0; // 0 = Seek, 1 = Aim
	public Image hitImage;
	public boolean showFlash = false;

	/**
	 * If the image fails to load, the error is dropped and hitImage keeps its previous value.
	 */
	public final void load() {
		try {				
			hitImage = GameView.loadImage("hit");
		}
		catch(Exception ex) {
		}
	}
	
	public final void stop() {
	}
	
	/**
	 * Centers the sight and places the three targets at random points inside the screen, target 0
	 * with the mode's _2 image and the others with _0. An exception stops setup where it occurred
	 * and is only printed.
	 */
	private void initAim() {
		velX = velY = 0;
		try {
			// initial tutorial message
			DialogRenderer dia = new DialogRenderer();
			Vector m_s = new Vector();
			if(CabinLevelScreen.dialogLanguage==0) {
				m_s.addElement("請瞄準奇怪的人");
				m_s.addElement("按'5'發射");
				m_s.addElement(null);
				m_s.addElement("按任意鍵繼續");
			}
			else {
				m_s.addElement("Shoot the weird guy,");
				m_s.addElement("press 5 to shoot");
				m_s.addElement(null);
				m_s.addElement("Press Any Key");
			}
			dia.showMessage(m_s);
			Renderer.drawText("NO "+CabinLevelScreen.roundCount, Renderer.screenWidth/10, Renderer.screenHeight/10, 1);
			Renderer.drawBannerRight((byte)6, false);
			// Restarts the round clock from the per-mode limit that the time bar later measures
			// against.
			CabinLevelScreen.timeLeft = CabinLevelScreen.bonusTimes[PuzzleGenerator.mode];
			player = new Sprite2( Image.createImage("/Saucer.png") );
			player.setPosition(
					(Renderer.screenWidth-player.getFrameWidth())/2, (Renderer.screenHeight-player.getFrameHeight())/2
			);
			Image obs = GameView.loadImage(PuzzleGenerator.mode+"_2");
			targets[0] = new Sprite3();
			targets[0].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
			targets[0].sprite.setPosition(
					random.nextInt(Renderer.screenWidth), 
					random.nextInt(Renderer.screenHeight)
			);
			obs = GameView.loadImage(PuzzleGenerator.mode+"_0");			
			targets[1] = new Sprite3();
			targets[1].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
			targets[1].sprite.setPosition(
				random.nextInt(Renderer.screenWidth), 
				random.nextInt(Renderer.screenHeight)
			);
			obs = GameView.loadImage(PuzzleGenerator.mode+"_0");
			targets[2] = new Sprite3();
			targets[2].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
			targets[2].sprite.setPosition(
				random.nextInt(Renderer.screenWidth), 
				random.nextInt(Renderer.screenHeight)
			);
		}
		catch(Exception ex) {
			System.err.println("setAimState failure!ex:"+ex.toString());
		}
	}

	/**
	 * Centers the player and builds the three targets; targets 1 and 2 get images here but no
	 * position.
	 */
	private void initSeek() {
		velX = velY = 0;
		try {
			// initial tutorial message
			DialogRenderer dia = new DialogRenderer();
			Vector m_s = new Vector();
			if(CabinLevelScreen.dialogLanguage==0) {
				m_s.addElement("黑暗中有許多奇怪的人");
				m_s.addElement("請找出我吧");
				m_s.addElement(null);
				m_s.addElement("按任意鍵繼續");
			}
			else {
				m_s.addElement("Pls find me out");
				m_s.addElement("in the dark");
				m_s.addElement(null);
				m_s.addElement("Press Any Key");
			}
			dia.showMessage(m_s);
			Renderer.drawText("NO "+CabinLevelScreen.roundCount, Renderer.screenWidth/10, Renderer.screenHeight/10, 1);
			Renderer.drawBannerRight((byte)6, false);
			CabinLevelScreen.timeLeft = CabinLevelScreen.bonusTimes[PuzzleGenerator.mode];
			player = new Sprite2( Image.createImage("/Saucer.png") );
			player.setPosition(
					(Renderer.screenWidth-player.getFrameWidth())/2, (Renderer.screenHeight-player.getFrameHeight())/2
			);
			Image obs = GameView.loadImage(PuzzleGenerator.mode+"_0");
			targets[0] = new Sprite3();
			targets[0].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
			// nextInt(4) yields 0 to 3, so target 0 starts at one of the four corners.
			int choose = random.nextInt(4);
			if(choose==0) {
				targets[0].sprite.setPosition(0, Renderer.screenHeight);
			}
			else if(choose==1) {
				targets[0].sprite.setPosition(Renderer.screenWidth, Renderer.screenHeight);
			}
			else if(choose==2) {
				targets[0].sprite.setPosition(Renderer.screenWidth, 0);
			}
			else if(choose==3) {
				targets[0].sprite.setPosition(0,0);
			}
			else {
				targets[0].sprite.setPosition(0, Renderer.screenHeight/2);
			}
			// Targets 1 and 2 take image sets from pickExcluded, given the current mode, and for
			// the second pick the first pick as well.
			choose = PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode});
			obs = GameView.loadImage(choose+"_0");
			targets[1] = new Sprite3();
			targets[1].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
			choose = PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode, choose});
			obs = GameView.loadImage(choose+"_0");
			targets[2] = new Sprite3();
			targets[2].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
		}
		catch(Exception ex) {
			System.err.println("setSeekState failure!ex:"+ex.toString());
		}
	}
	
	public final void setup() {
		switch(mode) {
		case 0:
			initSeek();
		break;
		case 1:
			initAim();
		break;
		}
	}
	
	/**
	 * Key moves run before the phase logic, so step keys also move the player in phase 0 and after
	 * play; velocity only takes effect in phases 1 and 2, where it is applied.
	 */
	private void updateSeek(int keyCode) {
		if(keyCode!=-1) {
			// Once roundCount passes bonusInterval+1, keys change the drift velocity instead of
			// stepping moveStep pixels.
			if(CabinLevelScreen.roundCount > CabinLevelScreen.bonusInterval + 1) { // if interval has actually passed
				switch(keyCode) {
				 case Canvas.KEY_NUM4:
					 velX--;
				 break;
				 case Canvas.KEY_NUM6:
					 velX++;
				 break;
				 case Canvas.KEY_NUM2:
					 velY--;
				 break;
				 case Canvas.KEY_NUM8:
					 velY++;
				 break;
				}		
			}
			else {
				switch(keyCode) {
				 case Canvas.KEY_NUM4:
					 player.move(-moveStep,0);
				 break;
				 case Canvas.KEY_NUM6:
					 player.move(moveStep,0);
				 break;
				 case Canvas.KEY_NUM2:
					 player.move(0,-moveStep);
				 break;
				 case Canvas.KEY_NUM8:
					 player.move(0,moveStep);
				 break;
				}		
			}
		}
		// Any real key leaves the intro; the back key also asks StateManager for level select.
		if(phase == 0) {
			timerRunning = false;
			if(GameView.isBackKey(keyCode)) {
				StateManager.setLevelSelectState();
			}
			if(keyCode != -1) {
				phase++;
			}
		}
		else if(phase == 1) {
			timerRunning = false;
			// Clamp velocity to -8..8 before moving, so velX 11 still moves the player only 8
			// pixels per frame.
			velX = Math.min(Math.max(velX, -8), 8);
			velY = Math.min(Math.max(velY, -8), 8);
			player.move(velX,velY);
			wrapPosition(player);
			for(int i = 0; i<3; i++) {
				// Targets drift by (i+1, 1-i): target 0 by (1,1), target 1 by (2,0), target 2 by
				// (3,-1).
				targets[i].sprite.move(i+1, 1-i);
				wrapPosition(targets[i].sprite);
				targets[i].sprite.nextFrame();
				if(player.collidesWith(targets[i].sprite)) {
					// Mark the touched target so the dark draw paints it this frame.
					hitFlags[i] = i;
					if(i == 0) {
						// upgrade target
						found = true;
						// Target 0 is replaced by the mode's _3 image at the same spot on each
						// frame it overlaps the player.
						Image obs = GameView.loadImage(PuzzleGenerator.mode+"_"+3);
						int posXX = targets[0].sprite.posX;
						int posYY = targets[0].sprite.posY;
						targets[0].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
						targets[0].sprite.setPosition(posXX, posYY);
					}
				}
			}
			// After the find, play goes on for 300 more of frameTime before the pause phase.
			if(found) { 
				// hold briefly
				if(timer < 300) {
					timer += GameView.frameTime;
				}
				else {
					phase ++;
					timer = 0;
				}
			}
			draw(true, Renderer.textColor);
		}
		else if(phase == 2) {
			// Pause: everything keeps moving, drawn without the dark overlay, until the shared
			// timer passes 1200 and moves play to phase 3.
			timerRunning = true;
			velX = Math.min(Math.max(velX, -8), 8);
			velY = Math.min(Math.max(velY, -8), 8);
			player.move(velX,velY);
			wrapPosition(player);
			for(int i = 0; i<3; i++) {
				targets[i].sprite.move(i+1, 1-i);
				wrapPosition(targets[i].sprite);
				targets[i].sprite.nextFrame();
			}
			draw(false,Renderer.textColor);
		}
		else if(phase == 3) {
			// This phase lasts a single frame, so the dialog and the count change happen once
			// before phase 4.
			timerRunning = false;
			if(found) {
				// show result message
				DialogRenderer dia = new DialogRenderer();
				Vector m_s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0) {
					m_s.addElement("找到了");
					m_s.addElement("真是難不倒你啊!");
				}
				else {
					m_s.addElement("How you made it");
					m_s.addElement("Perfect!!");
				}				
				dia.showMessage(m_s);
				// update count
				CabinLevelScreen.successCount++;
				CabinLevelScreen.increaseLives();
			}
			else {
				DialogRenderer dia = new DialogRenderer();
				Vector m_s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0) {
					m_s.addElement("沒找到嗎?");
					m_s.addElement("真是太可惜了!哈");
				}
				else {
					m_s.addElement("Wish you good luck");
					m_s.addElement("next time!");
				}
				dia.showMessage(m_s);
				CabinLevelScreen.failCount++;
				CabinLevelScreen.decreaseLives();
			}
			phase++;
		}
		else if(phase == 4) {
			// Second pause before leaving, ended by the timer block below.
			timerRunning = true;
		}
		else if(phase == 5) {
			// Hands control to state 4; GameScreen.handleKey sees the changed id on its next call
			// and rebuilds the state.
			StateManager.stateId = 4;
		}
		
		// Timer counts while it is below 1200, and the frame after it reaches 1200 advances phase
		// and resets it; with frameTime 100 that is 12 counting frames, then the step on the 13th.
		if(timerRunning) {
			if(timer < 1200) {
				timer += GameView.frameTime;
			}
			else {
				if(phase < 5) {
					phase ++; // +1					
				}
				timer = 0;
			}
		}
		
		// The clock ticks and its bar is drawn only in phase 1; on time-out Seek goes to the
		// result with found as it stands.
		if(phase>0 && phase<2) {
			CabinLevelScreen.tickTimer();
			CabinLevelScreen.drawTimeBar(CabinLevelScreen.bonusTimes[PuzzleGenerator.mode]);
			// if time out
			if(CabinLevelScreen.timeLeft <= 0) {
				phase = 3;
			}
		}
		
	}
	
	/**
	 * Same phase scheme as Seek, but the player steps by moveStep and fires, and a confirm press
	 * over a target ends play.
	 */
	private void updateAim(int keyCode) {
		if(phase == 0) {
			timerRunning = false;	
			GameView.acceptInput(keyCode);
			if(GameView.isBackKey(keyCode)) {
				StateManager.setLevelSelectState();
			}
			if(keyCode != -1) {
				phase++;
			}
		}
		else if(phase == 1) {
			timerRunning = false;	
			GameView.setInputEnabled(true);
			if(keyCode != -1) {
				switch(keyCode) {
				case Canvas.KEY_NUM6:
					player.move(moveStep,0);
				break;
				case Canvas.KEY_NUM4:
					player.move(-moveStep,0);
				break;
				case Canvas.KEY_NUM2:
					player.move(0,-moveStep);
				break;
				case Canvas.KEY_NUM8:
					player.move(0,moveStep);
				break;
				case Canvas.KEY_NUM5: case Canvas.FIRE:
					triggerHit();
				break;
				}				
			}
			// The sight wraps at the edges like the targets do.
			wrapPosition(player);
			boolean hitted = false;
			for(int i = 0; i<3; i++) {
				if(i==0) {
					// random jump
					if(random.nextInt(15) == 0) {
						int dx = 50+random.nextInt(10);
						int dy = 40+random.nextInt(10);
						if(random.nextInt(2) > 0) dx = -dx;
						if(random.nextInt(2) > 0) dy = -dy;
						targets[i].sprite.move(dx, dy);
					}
				}
				// Moves scale with speed; with speed 2, heading 0 moves target 1 by (3,1) and
				// heading 1 moves it by (1,-2).
				if(dirs[i] == 0 ) {
					targets[i].sprite.move(i+speed, speed-i);
				}
				else if(dirs[i] == 1) {
					targets[i].sprite.move(speed-i, -speed);
				}
				else if(dirs[i] == 2) {
					targets[i].sprite.move(-speed, i+speed);
				}
				else {
					targets[i].sprite.move(-speed, -speed);
				}
				wrapPosition(targets[i].sprite);
				// animate
				if(i==0) {
					// Each target steps one animation frame when its own timer passes 500.
					if(targetTimer0 < 500) {
						targetTimer0 += GameView.frameTime;
					}
					else {
						targets[i].advanceFrame(false);
						targetTimer0 = 0;
					}
				}
				else {					
					if(i==1) {
						if(targetTimer1 < 500) {
							targetTimer1 += GameView.frameTime;
						}
						else {
							targets[i].advanceFrame(false);
							targetTimer1 = 0;
						}
					}
					else {
						if(targetTimer2 < 500) {
							targetTimer2 += GameView.frameTime;
						}
						else {
							targets[i].advanceFrame(false);
							targetTimer2 = 0;
						}						
					}
				}
				// change direction
				if(turnTimer < 1000) {
					turnTimer += GameView.frameTime;
				}
				else {
					dirs[i] = random.nextInt(5);
					turnTimer = 0;
				}
				// A target under the sight is marked, and through hitted it speeds all targets up.
				if(isHit(targets[i].sprite)) {
					hitted = true;
					hitFlags[i] = i;
					// A confirm press over any target ends play, and the first target under the
					// sight decides. Only target 0 counts as found, and that path also swaps every
					// target's image.
					if(GameView.isConfirmKey(keyCode) && phase == 1) {
						phase++;
						if(i==0) {
							found = true;
							Image obs = GameView.loadImage(PuzzleGenerator.mode+"_"+8);
							int posXX = targets[0].sprite.posX;
							int posYY = targets[0].sprite.posY;
							targets[0].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
							targets[0].sprite.setPosition(posXX, posYY);
							targets[0].maxLoops = 1;
							obs = GameView.loadImage(PuzzleGenerator.mode+"_"+3);
							posXX = targets[1].sprite.posX;
							posYY = targets[1].sprite.posY;
							targets[1].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
							targets[1].sprite.setPosition(posXX, posYY);
							posXX = targets[2].sprite.posX;
							posYY = targets[2].sprite.posY;
							targets[2].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
							targets[2].sprite.setPosition(posXX, posYY);
						}
						else {
							// A miss swaps targets 1 and 2 to the _8 image and leaves target 0 as
							// it was.
							found = false;
							Image obs = GameView.loadImage(PuzzleGenerator.mode+"_"+8);
							int posXX = targets[1].sprite.posX;
							int posYY = targets[1].sprite.posY;
							targets[1].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
							targets[1].sprite.setPosition(posXX, posYY);
							posXX = targets[2].sprite.posX;
							posYY = targets[2].sprite.posY;
							targets[2].sprite = new Sprite2(obs, Sprite3.width, Sprite3.height);
							targets[2].sprite.setPosition(posXX, posYY);
						}
					}
				}
			}
			// speed is 8 while any target is under the sight and 2 otherwise; it applies from the
			// next frame's moves.
			if(hitted) {
				speed = 8;
			}
			else {
				speed = 2;
			}
			draw(false,Renderer.outlineColor);
		}
		else if(phase == 2) {
			timerRunning = true;	
			// After the shot the sight stays put while the targets drift by (i+1, 1-i) and keep
			// animating.
			for(int i = 0; i<3; i++) {
				targets[i].sprite.move(i+1, 1-i);
				wrapPosition(targets[i].sprite);
				// animate
				if(i==0) {
					if(targetTimer0 < 500) {
						targetTimer0 += GameView.frameTime;
					}
					else {
						targets[i].advanceFrame(false);
						targetTimer0 = 0;
					}
				}
				else {
					if(i==1) {
						if(targetTimer1 < 500) {
							targetTimer1 += GameView.frameTime;
						}
						else {
							targets[i].advanceFrame(false);
							targetTimer1 = 0;
						}
					}
					else {
						if(targetTimer2 < 500) {
							targetTimer2 += GameView.frameTime;
						}
						else {
							targets[i].advanceFrame(false);
							targetTimer2 = 0;
						}						
					}
				}
			}	
			draw(false, Renderer.outlineColor);			
		}
		else if(phase == 3) {
			timerRunning = false;
			// Runs for one frame only, then phase 4 takes over.
			if(found) {
				// show result message
				DialogRenderer dia = new DialogRenderer();
				Vector m_s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0) {
					m_s.addElement("射中了");
					m_s.addElement("真是難不倒你啊!");
				}
				else {
					m_s.addElement("You are the man");
				}
				dia.showMessage(m_s);
				// update count
				CabinLevelScreen.successCount++;
				CabinLevelScreen.increaseLives();
			}
			else {
				DialogRenderer dia = new DialogRenderer();
				Vector m_s = new Vector();
				if(CabinLevelScreen.dialogLanguage==0) {
					m_s.addElement("沒中嗎?");
					m_s.addElement("真是太可惜了!哈");
				}
				else {
					m_s.addElement("Maybe…");
					m_s.addElement("use 2 hands will be better");
				}
				dia.showMessage(m_s);
				CabinLevelScreen.failCount++;
				CabinLevelScreen.decreaseLives();
			}
			phase++;
		}
		else if(phase == 4) {
			timerRunning = true;
		}
		else if(phase == 5) {
			StateManager.stateId = 4;
		}
		
		if(timerRunning) {
			if(timer < 1200) {
				timer += GameView.frameTime;
			}
			else {
				if(phase < 5) {
					phase ++; // +1					
				}
				timer = 0;
			}
		}
		
		if(phase>0 && phase<2) {
			CabinLevelScreen.tickTimer();
			CabinLevelScreen.drawTimeBar(CabinLevelScreen.bonusTimes[PuzzleGenerator.mode]);
			// if time out
			if(CabinLevelScreen.timeLeft <= 0) {
				// In Aim, a time-out always counts as a miss.
				found = false;
				phase = 3;
			}			
		}
	}
	
	/**
	 * Restarts the flash that draw shows over the sight.
	 */
	private void triggerHit() {
		flashTimer = 0;
		showFlash = true;
	}
	
	public final void update(int keyCode) {
		// Modes other than 0 and 1 do nothing; an exception ends this frame's update where it was
		// thrown.
		GameView.setInputEnabled(true);
		try {
			switch(mode) {
			case 0:
			  updateSeek(keyCode);
			break;
			case 1:
			  updateAim(keyCode);
			break;
			}
		}
		catch(Exception ex) {
		}
	}
	
	/**
	 * With needClean the screen is black except for a 25-pixel-radius textColor circle around the
	 * player and the targets marked in hitFlags; otherwise the screen is filled with strokeColor
	 * and all targets are painted.
	 */
	private void draw(boolean needClean, int strokeColor) {
		if(needClean) {
			Renderer.graphics.setColor(0x00000000);
			Renderer.graphics.fillRect(0,0,Renderer.screenWidth,Renderer.screenHeight);
			Renderer.fillCircle(player.posX+player.getFrameWidth()/2, player.posY+player.getFrameHeight()/2, 25, Renderer.textColor);
			for(int i = 0; i<3; i++) {
				if(hitFlags[i] == i) {
					targets[i].sprite.paint(Renderer.graphics);
				}
			}
			// Clear the marks so a target shows only in frames where it was touched.
			for(int i = 0; i<3; i++) {
				hitFlags[i] = 5;
			}
		}
		else {
			Renderer.graphics.setColor(strokeColor);
			Renderer.graphics.fillRect(0,0,Renderer.screenWidth,Renderer.screenHeight);
			for(int i = 0; i<3; i++) {
				targets[i].sprite.paint(Renderer.graphics);
			}
		}
		// The flash stays while flashTimer is below 166, adding frameTime each frame, and then
		// switches off.
		if(showFlash) {
			if(flashTimer < 166) {
				flashTimer += GameView.frameTime;
				Renderer.graphics.drawImage(hitImage, 
					player.posX+player.getFrameWidth()/2-hitImage.getWidth()/2, 
					player.posY+player.getFrameHeight()/2-hitImage.getHeight()/2,
					0
				);
			}
			else {
				flashTimer = 0;
				showFlash = false;
			}
		}
		// The player is drawn last so it sits on top.
		player.paint(Renderer.graphics);
	}
	
	/**
	 * Tests, axis by axis, whether a hitSize square centered on the player overlaps the target's
	 * frame. With hitSize 10 and player center (50,50) the square starts at (45,45); a target at x
	 * 40 with frame width 8 overlaps in x because 45-40 is under 8.
	 */
	private boolean isHit(Sprite2 target) {
		// check hit
		int centerX = player.posX + player.getFrameWidth()/2;
		int centerY = player.posY + player.getFrameHeight()/2;
		int rectSide = hitSize/2;
		int rectX = centerX-rectSide;
		int rectY = centerY-rectSide;
		int targetX = target.posX;
		int targetY = target.posY;
		boolean intersect = false;
		if (rectX > targetX) {
		    intersect = (rectX-targetX) < target.getFrameWidth();
		}		    
		else {
			intersect = (targetX-rectX) < hitSize;
		}
		if(intersect) {
			if(rectY > targetY) {
				intersect = (rectY-targetY) < target.getFrameHeight();
			}
			else {
				intersect = (targetY-rectY) < hitSize;
			}
		}
		return intersect;		
	}
	
	/**
	 * Moves a sprite that has gone fully off one edge to just outside the opposite edge; for
	 * example, frame width 16 at x -17 moves to x screenWidth.
	 */
	private static void wrapPosition(final Sprite2 obj) {
		if(obj.posX < -obj.getFrameWidth()) {
			obj.setPosition(Renderer.screenWidth, obj.posY);
		}
		else {
			if(obj.posX > Renderer.screenWidth) {
				obj.setPosition(-obj.getFrameWidth(), obj.posY);
			}
		}
		if(obj.posY < -obj.getFrameHeight()) {
			obj.setPosition(obj.posX, Renderer.screenHeight);
		}
		else {
			if(obj.posY > Renderer.screenHeight) {
				obj.setPosition(obj.posX, -obj.getFrameHeight());
			}
		}	
	}
	
}
