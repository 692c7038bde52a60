import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Puzzle extends MIDlet
{	public GameView canvas;

	/**
	 * Called when application is destroyed.
	 */
	public void destroyApp (boolean unconditional)
	{
	}

	/**
	 * Called when application is paused (For example, if application receives phone call or incoming SMS).
	 */
	public void pauseApp ()
	{
		GameScreen.waitingKey=true;
	}

	/**
	 * Called when application is started.
	 */
	public void startApp ()
	{
		// startApp runs again after every resume, so the null check keeps a second canvas and game
		// thread from being created.
		if (canvas == null)
		{
			canvas = new GameView (this, Display.getDisplay (this));
			canvas.startGame ();
		}
	}

	/**
	 * Do exit steps.
	 *
	 */
	public final void quit ()
	{
		destroyApp (true);
		notifyDestroyed ();
	}
}
