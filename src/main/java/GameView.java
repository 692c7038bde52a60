/*
 * Drives the game loop and input for the MIDlet. The constructor makes this canvas full screen and
 * shares its Graphics and size with Renderer. startGame looks up the device ID, copies values from
 * PropertyLoader into static fields of the level and sizing classes, then starts a thread that
 * runs run. Each loop pass stores the frame's elapsed milliseconds in frameTime, passes pendingKey
 * to the StateManager, flushes the buffer and sleeps so passes last about 60 ms. keyPressed turns
 * raw key codes into the game's own codes (8888 OK, 9999 back, digits for directions), which
 * states test with isOkKey, isBackKey and isConfirmKey.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Class for responding user input and graphics related issues.
 */
public final class GameView extends GameCanvas implements Runnable, CommandListener
{
	/**
	 * Loop guard for run: cleared just before the thread starts and set by exitGame.
	 */
	public static boolean finished;
	/**
	 * Milliseconds taken by the previous loop pass; states add it to their own timers.
	 */
	public static long frameTime=0;	
	
	public boolean keyHolding = false;
	public MIDlet midlet;
	public static  Display display;
	/**
	 * A game thread for running main game loop.
	 */
	public Thread gameThread;
	/**
	 * A key press event.
	 */
	public static  int pendingKey;
	/**
	 * Polled once per pass by run, which then exits the MIDlet and stops looping.
	 */
	public static boolean exitRequested = false;
	/**
	 * While false, keyPressed throws presses away and also clears any key already pending.
	 */
	public static boolean keyAccepted = false;
	/**
	 * Unique ID of the mobile devices which this game runs on.
	 */
	public String imei;
	public StateManager stateManager;

	/**
	 * Renderer's graphics, font and screen size are set here, so every state must be built after
	 * this constructor runs; the height is never below 208 because of getHeight.
	 */
	public GameView(MIDlet app, Display dp)
	{
		super (false);
		midlet = app;
		display = dp;
		display.setCurrent (this);
		setFullScreenMode (true);

		Renderer.graphics = getGraphics ();
		Renderer.graphics.setFont (Renderer.font);

		Renderer.screenHeight = getHeight ();
		Renderer.screenWidth = getWidth ();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
	}

	/**
	 * Each property lookup runs only while imei is still null, so the first key that returns a
	 * value wins.
	 */
	public final void startGame()
	{
		imei = null;
		if (imei == null)
			imei = System.getProperty ("IMEI");
		if (imei == null)
			imei = System.getProperty ("com.samsung.imei");
		if (imei == null)
			imei = System.getProperty ("com.nokia.IMEI");
		if (imei == null)
			imei = System.getProperty ("phone.imei");
		if (imei == null)
			imei = System.getProperty ("com.nokia.mid.imei");
		if (imei == null)
			imei = System.getProperty ("com.sonyericsson.imei");

		pendingKey = -1;

		// initGame runs before the thread starts, so stateManager and the config fields exist
		// before run first uses them.
		initGame();

		gameThread = new Thread (this);
		finished = false;
		gameThread.start ();
	}

	private void exitGame()
	{
		// Stops the loop on its next check; midlet must be a Puzzle or the cast throws.
		finished = true;
		((Puzzle) midlet).quit();
	}

	// Loads the properties and sets up the configuration values.
	private void initGame()
	{
		PropertyLoader lv=new PropertyLoader();
		// Values must be loaded before loadConfig reads them through lookup.
		lv.loadAll();

		stateManager = new StateManager ();
		// StateManager.enter maps id 1 to MainMenuScreen.
		StateManager.stateId = 1;
		
		loadConfig();

		Sprite3.width = 35;
		Sprite3.height = 42;

		CabinLevelScreen.baseY=65;

		GameConfig.cellHeight = 42;
		GameConfig.cellWidth = 38;
	}

	private void loadConfig()
	{
		// Any exception silently stops the remaining assignments; fields set before it keep their
		// new values and later ones keep their defaults.
		try
		{
			CabinLevelScreen.bonusInterval = Integer.parseInt (PropertyLoader.lookup ("BOSS_APPEAR_FREQUENCY"));
			CabinLevelScreen.speedUpRounds = parseByteList(PropertyLoader.lookup("SPEEDUP_LEVEL"), ",");
			// Reads LEVEL_TIMER0 to LEVEL_TIMER7, one speed list per row of levelSpeedTable.
			for (int i = 0; i < 8; i++)
			{
				String key = "LEVEL_TIMER" + i;
				String levelInfo = PropertyLoader.lookup (key);
				CabinLevelScreen.levelSpeedTable[i] = parseByteList (levelInfo, ",");
			}
			CabinLevelScreen.sequenceOrder = parseByteList(PropertyLoader.lookup("STAGE_ORDER"), ",");

			CabinLevelScreen.dialogLanguage = (byte) Integer.parseInt (PropertyLoader.lookup ("LANGUAGE"));
			CabinLevelScreen.debugMode = (byte) Integer.parseInt (PropertyLoader.lookup ("DEBUG_MODE"));
			CabinLevelScreen.releaseThreshold = (byte) Integer.parseInt (PropertyLoader.lookup ("RELEASE_THRESHOLD"));
			CabinLevelScreen.levelUpRounds = parseByteList (PropertyLoader.lookup ("LEVEL_UP"), ",");
			CabinLevelScreen.bonusTimes = parseByteList (PropertyLoader.lookup ("BOSS_TIME"), ",");
			CabinLevelScreen.bgmName = PropertyLoader.lookup ("BGM");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Splits a list on a separator, e.g. "3,5,10" gives {3,5,10}.
	 */
	private static byte [] parseByteList(String orig, String atom)
	{
		String leftOver = orig;
		Vector v = new Vector ();
		while (leftOver.indexOf (atom) != -1)
		{
			int pos = leftOver.indexOf (atom);
			v.addElement (leftOver.substring (0, pos));
			// Moves one character past the match, so the separator must be a single character.
			leftOver = leftOver.substring (pos + 1);
		}
		// A trailing separator leaves an empty remainder, which is dropped: "3,5," gives {3,5}.
		if (leftOver.trim ().length () > 0)
		{
			v.addElement (leftOver);
		}
		byte [] result = new byte [v.size ()];
		for (int i = 0; i < v.size (); i++)
		{
			// Entries are not trimmed, so an empty or space-padded entry makes parseInt throw;
			// values above 127 wrap, e.g. 200 becomes -56.
			result [i] = (byte) Integer.parseInt ((String) v.elementAt (i));
		}
		return result;
	}

	/**
	 * Reports at least 208, so small screens are laid out as if 208 pixels tall.
	 */
	public final int getHeight()
	{
		if (super.getHeight () < 208)
			return 208;
		else
			return super.getHeight ();
	}

	public final void keyPressed(int key)
	{
		if (!keyAccepted)
		{
			pendingKey = -1;
			keyHolding = false;
			return;
		}

		boolean processed = false;
		switch (key)
		{
			// OK (8888) when the key has no game action; '8' when it maps to DOWN.
			case -6:
				processed = true;
				try
				{
					this.getGameAction (key);
				}
				catch (Exception e)
				{
					key = 8888;
					break;
				}
				if (this.getGameAction (key) == Canvas.DOWN)
				{
					key = '8';
				}
				else
				{
					key = 8888;
				}
				break;
			case -7:
			case -22:
				key = 9999;
				processed = true;
				break;
			case -21:
				key = 8888;
				processed = true;
				break;
			// '*' is 42 and '#' is 35, so these two cases keep the code unchanged.
			case 42:
				key = '*';
				processed = true;
				break;
			case 35:
				key = '#';
				processed = true;
				break;
			case 57345:// left soft key
				key = 8888;
				processed = true;
				break;
			case 57346:// right soft key
				key = 9999;
				processed = true;
				break;
		}
		if (!processed)
		{
			// Digit keys '1' to '9' pass through as they are.
			if (key > '0' && key <= '9')
			{
			}
			else
			{
				// Arrow actions become '8', '2', '4' and '6'; any other action, such as FIRE,
				// stays as its game-action code.
				key = this.getGameAction (key);
				switch (key)
				{
					case Canvas.DOWN:
						key = '8';
						break;
					case Canvas.UP:
						key = '2';
						break;
					case Canvas.LEFT:
						key = '4';
						break;
					case Canvas.RIGHT:
						key = '6';
						break;
				}
			}
		}
		pendingKey = key;
		keyHolding = true;
	}

	public final static boolean isOkKey (int key)
	{
		return key == 8888;
	}
	public final static boolean isBackKey (int key)
	{
		return key == 9999;
	}
	public final static boolean isConfirmKey (int key)
	{
		// Canvas.FIRE as left by keyPressed, or the digit key '5'.
		return key == Canvas.FIRE || key == '5';
	}

	public final void keyReleased(int key)
	{
		keyHolding = false;
	}

	/**
	 * A non-negative key clears pendingKey, so a held key reaches the state only once instead of
	 * again on each pass.
	 */
	public static void acceptInput (int key)
	{
		 keyAccepted=true;
		if (key!=-1)
		{
			pendingKey=-1;
		}
	}
   public static void setInputEnabled(boolean flag)
   {
	   keyAccepted=flag;
   }


	public final void run()
	{
		long prev = System.currentTimeMillis();

		while (!finished)
		{
			if (exitRequested)
			{
				exitGame ();
				// The MIDlet is destroyed now; another frame would wait forever in flushGraphics.
				break;
			}

			long now = System.currentTimeMillis();
			// prev moves to now, so the next frameTime counts from the start of this pass.
			frameTime = now - prev;
			prev += frameTime;

			stateManager.handleKey (pendingKey);

			flushGraphics ();

			// A held key is sent again on every pass until keyReleased clears keyHolding.
			if (keyHolding == false)
			{
				pendingKey = -1;
			}
			// Work time of this pass; e.g. 15 ms of work leads to a 45 ms sleep.
			long timer = System.currentTimeMillis () - prev;
			if (timer < 60)
			{
				try
				{
					Thread.sleep (60 - timer);
				}
				catch (Exception e) {}
			}
			else
			{
				try
				{
					Thread.yield ();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Load image from JAR file.
	 *
	 * @param name
	 *            File name of image.
	 * @return Image object in memory.
	 */
	public static Image loadImage(String name)
	{
		try
		{
			// Adds "/" and ".png" to the name; returns null when the image cannot be loaded.
			return Image.createImage ("/" + name + ".png");
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
