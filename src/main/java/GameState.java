import java.util.Vector;

/**
 * Representing an abstract state in state machine.
 */
public abstract class GameState
{
	/**
	 * Subclasses index into this by the order they add items, so that order must not change.
	 */
	public Vector resources = new Vector ();
	/**
	 * Resource of song for playing background music.
	 */
	public SoundManager music = null;

	/**
	 * Do setting up and load in resources.
	 */
	public abstract void load();

	/**
	 * Do setting up.
	 */
	public abstract void setup();

	/**
	 * Update graphics and handle user input.
	 *
	 * @param key
	 *            An integer value representing keypad event.
	 */
	public abstract void update(int key);

	/**
	 * Runs when the state is entered, after load and before setup.
	 */
	public abstract void stop();

	/**
	 * Clear all resources in this state.
	 */
	public final void clearResources()
	{
		if (resources != null)
		{
			resources.removeAllElements ();
			// A fresh empty Vector makes the next load start again at index 0; a null resources
			// stays null.
			resources = new Vector ();
		}
	}
}
