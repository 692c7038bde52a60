/*
 * Runs a bonus round as a phase machine stepped once per frame by update. setup shows the opening
 * dialog and places four sprites in a row, plus a fifth spare sprite to the side. In phase 1 all
 * five slide down. While sprite 1 passes the floor band at y 80, the spare takes the place of a
 * randomly chosen sprite, and the floor is drawn on top of the sprites. Later phases number the
 * sprites, read the player's digit and OK press, show a mark and a dialog, update
 * CabinLevelScreen's counters and lives, then switch to state 4. Timed phases share a 1200 ms
 * timer built from GameView.frameTime.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bonus state in which five sprites slide down, one of them is swapped while passing the floor, and the user guesses which one changed.
 */
public final class GuessBonusState extends GameState
{

	private Random random ;
	private Image bg, slab, markImage;
	private Sprite3 [] slideSprite ;
	/**
	 * Sliding stops once any sprite reaches this y, the screen height minus one sprite height.
	 */
	private int slidingBaseY ;
	/**
	 * Shared by drawFloor, as a shake timer, and drawCard, as a blink timer.
	 */
	public int graceFrame;
	/**
	 * Digit the player last pressed; phase 2 highlights the card with this number, and it counts
	 * as correct when it equals sliderIndex + 1.
	 */
	public int selected;

	/**
	 * Index 0 to 3 of the sprite the spare replaced.
	 */
	private int sliderIndex;

	public boolean answerCorrect;
	public boolean timerRunning;
	/**
	 * 0 waits for a key, 1 slides, 2 takes the guess, 3 shows the mark, 4 shows the result dialog,
	 * 5 pauses, 6 leaves.
	 */
	public int phase ;
	public int elapsed;

	public DialogRenderer dialog = new DialogRenderer ();
	public int slidingSpeed = 2;

	/**
	 * Class constructor.
	 */
	public GuessBonusState()
	{
		slideSprite = new Sprite3 [5];
		// Reads Renderer.screenHeight, so GameView must already have set it.
		slidingBaseY = Renderer.screenHeight - Sprite3.height;
		phase = 0;
		answerCorrect = false;
		selected = -1;
		timerRunning = false;
		elapsed = 0;
	}

	public final void load()
	{
	}


	public final void stop()
	{
	}

	/**
	 * Show the opening dialog, load the images and set up the sliding sprites.
	 */
	public final void setup()
	{
		random = new Random ();
		try
		{
			{
				DialogRenderer dv = new DialogRenderer();
				Vector v = new Vector ();
				if (CabinLevelScreen.dialogLanguage == 0)
				{
					v.addElement ("\u77aa\u5927\u773c\u775b");
					v.addElement ("找出特別的地方吧!");
					v.addElement (null);
					v.addElement ("按任意鍵繼續");
				}
				else
				{
					v.addElement ("Be concentrate and");
					v.addElement ("Guess who changed?");
					v.addElement (null);
					v.addElement ("Press Any Key");
				}
				dv.showMessage (v);

				Renderer.drawText ("NO "+CabinLevelScreen.roundCount, Renderer.screenWidth / 10, Renderer.screenHeight / 10, 1);

				Renderer.drawBannerRight ((byte) 6, false);
			}
			bg = GameView.loadImage ("bg2");
			slab = GameView.loadImage ("grace");
			markImage = GameView.loadImage ("OX");

			// Centers four sprites with 5-pixel gaps; with width 35 and a 240-pixel screen, pos =
			// (240 - 155) / 2 = 42, then 82, 122 and 162.
			int pos = (Renderer.screenWidth - Sprite3.width * 4 - 15) / 2;
			slideSprite [0] = new Sprite3 ();
			slideSprite [0].setFrames (PuzzleGenerator.mode, new byte [1]);
			slideSprite [0].sprite.setPosition (pos, 0);
			slideSprite [0].velX = 0;
			slideSprite [0].velY = slidingSpeed;

			pos += Sprite3.width + 5;
			// Each call passes every index already used.
			int idx1 = PuzzleGenerator.pickExcluded (new int [] {PuzzleGenerator.mode});
			slideSprite [1] = new Sprite3 ();
			slideSprite [1].setFrames ((byte) idx1, new byte [1]);
			slideSprite [1].sprite.setPosition (pos, 0);
			slideSprite [1].velX = 0;
			slideSprite [1].velY = slidingSpeed;

			pos += Sprite3.width + 5;
			int idx2 = PuzzleGenerator.pickExcluded (new int [] {PuzzleGenerator.mode, idx1});
			slideSprite [2] = new Sprite3 ();
			slideSprite [2].setFrames ((byte) idx2, new byte [1]);
			slideSprite [2].sprite.setPosition (pos, 0);
			slideSprite [2].velX = 0;
			slideSprite [2].velY = slidingSpeed;

			pos += Sprite3.width + 5;
			int idx3 = PuzzleGenerator.pickExcluded (new int [] {PuzzleGenerator.mode, idx1, idx2});
			slideSprite [3] = new Sprite3 ();
			slideSprite [3].setFrames ((byte) idx3, new byte [1]);
			slideSprite [3].sprite.setPosition (pos, 0);
			slideSprite [3].velX = 0;
			slideSprite [3].velY = slidingSpeed;

			int idx4 = PuzzleGenerator.pickExcluded (new int [] {PuzzleGenerator.mode, idx1, idx2, idx3});
			slideSprite [4] = new Sprite3 ();
			slideSprite [4].setFrames ((byte) idx4, new byte [1]);
			// The spare starts at x 250 and sits there until the swap.
			slideSprite [4].sprite.setPosition (250, 0);
			slideSprite [4].velX = 0;
			slideSprite [4].velY = slidingSpeed;

		}
		catch (Exception e)
		{
			System.err.println ("GuessBonus setState Failed e:" + e.toString ());
		}
	}

	/**
	 * Run the sliding, guessing and result phases and handle user input.
	 */
	public final void update(int key)
	{
		// Input is enabled without clearing pendingKey, so a held key is seen again on each frame.
		GameView.setInputEnabled (true);
		if (key != -1)
		{
			// Only '0' to '8' change selected; '9' does not.
			if (key >= '0' && key < '9')
			{
				selected = key - '0';
			}
		}

		if (phase == 0)
		{
			timerRunning = false;
			if (GameView.isBackKey (key))
			{
				StateManager.setLevelSelectState ();
			}

			// Any key, including back, moves on to sliding.
			if (key != -1)
			{
				phase++;
			}
		}
		else if (phase == 1)
		{
			timerRunning = false;
			// Stops at the first sprite that reaches the base: that sprite and the ones after it
			// do not move this frame, and selected starts at 1.
			for (int i = 0; i < 5; i++)
			{
				if (this.slidingBaseY <= slideSprite [i].sprite.posY)
				{
					slideSprite [i].velY = 0;
					phase++;
					selected = 1;
					break;
				}
				else
				{
					slideSprite [i].step ();
					slideSprite [i].advanceFrame (true);
				}
			}

			// swap one of the first four sprites with the spare one while they pass the floor
			if (slideSprite [1].sprite.posY == 80 + Sprite3.height / 3)
			{
				// Runs only on a frame where sprite 1's y equals 80 + height / 3 exactly (94 when
				// height is 42); the sprite it replaces moves to x 300.
				sliderIndex = random.nextInt (4);
				slideSprite [4].sprite.setPosition (slideSprite [sliderIndex].sprite.posX, slideSprite [sliderIndex].sprite.posY);
				slideSprite [sliderIndex].sprite.setPosition (300, slideSprite [sliderIndex].sprite.posY);
			}

			// With height 42, the floor is drawn over the sprites while sprite 1's y is between 59
			// and 100, which covers the swap at 94.
			if (slideSprite [1].sprite.posY + Sprite3.height / 2 > 80 - 1 &&
				 slideSprite [1].sprite.posY < 80 + Sprite3.height / 2 )
			{
				drawCards (true);
			}
			else
			{
				drawCards (false);
			}


		}
		else if (phase == 2)
		{
			timerRunning = false;
			drawCards (false);

			Renderer.drawBannerLeft ((byte) 5, true);

			for (int i = 0; i < 5; i++)
			{
				slideSprite [i].advanceFrame (true);
				int seq;
				if (i == 4)
					seq = sliderIndex + 1;
				else
					seq = i + 1;

				// The spare takes the number of the sprite it replaced, so the numbers on screen
				// stay 1 to 4.
				drawCard (String.valueOf (seq), slideSprite [i].sprite.posX - 5, slideSprite [i].sprite.posY - 40, seq == selected);
			}
			// The guess is checked only when OK is pressed; a digit alone just moves the
			// highlight.
			if (GameView.isOkKey (key))
			{
				if (selected == (sliderIndex + 1))
				{
					answerCorrect = true;
				}
				else
				{
					answerCorrect = false;
				}
				phase++;
			}
		}
		else if (phase == 3)
		{
			// Phases 3 and 5 turn on the timer; it moves the phase forward after 1200 ms.
			timerRunning = true;
			drawCards (false);

			for (int i = 0; i < 5; i++)
			{
				slideSprite [i].advanceFrame (true);
				int seq;
				if (i == 4)
					seq = sliderIndex + 1;
				else
					seq = i + 1;
				drawCard (String.valueOf (seq), slideSprite [i].sprite.posX - 5, slideSprite [i].sprite.posY - 40, seq == selected);
			}

			if (answerCorrect)
			{
				DialogRenderer.drawCorrectMark (markImage);
			}
			else
			{
				DialogRenderer.drawWrongMark (markImage);
			}
		}
		else if (phase == 4)
		{
			timerRunning = false;
			if (answerCorrect)
			{
				{
					DialogRenderer dv = new DialogRenderer();
					Vector v = new Vector ();
					if (CabinLevelScreen.dialogLanguage == 0)
					{
						v.addElement ("集中精神的感覺真好");
						v.addElement ("太棒啦!");
					}
					else
					{
						v.addElement ("YAYAYA You win!");
						v.addElement ("GREAT!!");
					}
					dv.showMessage (v);
				}
				// The success and fail counters and the lives change once, because phase moves on
				// in the same call.
				CabinLevelScreen.successCount++;
				CabinLevelScreen.increaseLives ();
			}
			else
			{
				{
					DialogRenderer dv = new DialogRenderer();
					Vector v = new Vector ();
					if (CabinLevelScreen.dialogLanguage == 0)
					{
						v.addElement ("下次要練練集中力!");
						v.addElement ("不要再搞錯了喔");
					}
					else
					{
						v.addElement ("Whoops!");
						v.addElement ("I told u");
						v.addElement ("be concentrate");
					}
					dv.showMessage (v);
				}
				CabinLevelScreen.failCount++;
				CabinLevelScreen.decreaseLives ();
			}
			phase++;
		}
		else if (phase == 5)
		{
			timerRunning = true;
		}
		else if (phase == 6)
		{
			// State 4 is CabinLevelScreen in StateManager.enter.
			StateManager.stateId = 4;
		}

		// elapsed grows by frameTime until it reaches 1200 ms; the next frame moves the phase
		// forward (never past 6) and resets the timer.
		if (timerRunning)
		{
			if (elapsed < 1200)
			{
				elapsed += GameView.frameTime;
			}
			else
			{
				if (phase < 6)
				{
					phase++;
				}
				elapsed = 0;
			}
		}

	}

	/**
	 * The order decides which layer is on top: the floor is drawn over the sprites while showGrace
	 * is set or sprite 0 is still above y 80.
	 */
	private void drawCards (boolean showGrace)
	{
		drawBackground ();

		if ( (!showGrace) && (slideSprite [0].sprite.posY) >= 80)
		{
			drawFloor (showGrace);
			for (int i = 0; i < 5; i++)
			{
				slideSprite [i].sprite.paint (Renderer.graphics);
			}
		}
		else
		{
			for (int i = 0; i < 5; i++)
			{
				slideSprite [i].sprite.paint (Renderer.graphics);
			}
			drawFloor (showGrace);
		}
	}
	private void drawBackground()
	{
		int dim = bg.getWidth ();
		int times = Renderer.screenWidth / dim + 1;
		for (int i = 0; i < times; i++)
		{
			Renderer.graphics.drawImage (bg, i * dim, 0, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * When moving, each time graceFrame reaches 30 ms it resets and that frame's rows shift 4
	 * pixels, the middle row one way and the other two rows the other way.
	 */
	private void drawFloor(boolean moving)
	{
		int diff = 0;
		if (moving)
		{
			if (graceFrame < 30)
			{
				graceFrame += GameView.frameTime;
			}
			else
			{
				graceFrame = 0;
				diff = 4;
			}
		}
		int width = 0;
		int dim = 0;
		width += 5;
		// Three slabs side by side near x 25, centered on y 80.
		for (int i = 0; i < 3; i++, width += slab.getWidth () )
			Renderer.graphics.drawImage (slab, 20 + width - diff, 80 - slab.getHeight () / 2, Graphics.LEFT | Graphics.TOP);
		width = -1 * slab.getWidth () / 2;
		dim = slab.getWidth () - 4;
		int times = Renderer.screenWidth / dim + 1;
		for (int i = 0; i < times; i++)
			Renderer.graphics.drawImage (slab, width + i * dim + diff, 78, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < times; i++)
			Renderer.graphics.drawImage (slab, 0 + i * dim + (-1*diff), 80 + slab.getHeight () / 2, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws a 40x40 rounded speech box with a small tail below it; when selected, it alternates
	 * colors every 200 ms over a 400 ms cycle of graceFrame.
	 */
	private void drawCard(String text, int x, int y, boolean selected)
	{
		int selColor = Renderer.textColor;
		if (selected)
		{
			if (graceFrame < 400)
			{
				graceFrame += GameView.frameTime;
			}
			else
			{
				graceFrame = 0;
			}
			if (graceFrame < 200)
			{
				selColor = Renderer.textColor;
			}
			else
			{
				selColor = Renderer.highlightColor;
			}
		}
		Renderer.graphics.setColor (selColor);
		Renderer.graphics.fillRoundRect (x, y, 40, 40, 20, 20);
		int cx = x + 26;
		int cy = y + 40;
		Renderer.graphics.fillTriangle (cx, cy, cx + 5, cy,
									  cx + 7, cy + 5);
		if (text != null)
		{
			// Centers the text using the width of one upper-case character times its length, 8
			// pixels above the box's middle.
			Renderer.drawText (text, x + 20 - (Renderer.upperCharWidth [0] * text.length ()) / 2, y + 20 - 8, 0);
		}
	}
}
