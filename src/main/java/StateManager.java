/**
 * Manages all states in the game and transition.
 */
public final class StateManager extends GameScreen
{
	/**
	 * Id of current active state.
	 */
	public static byte stateId  = 1;

	/**
	 * Switch to the level select state.
	 */
	public static void setLevelSelectState()
	{
		// 17 maps to LevelSelectScreen in enter.
		stateId = 17;
	}
	/**
	 * Set the state to be introduction of game.
	 */
	public static void setIntroState()
	{
		stateId = 2;
	}

	public final void enter ()
	{
		// Ids 5 and 8, and any id not listed, leave current as it was.
		switch (stateId)
		{
			case 1:
				current = new MainMenuScreen ();
				return;
			case 2:
				current = new IntroState ();
				return;
			case 3:
				current = new TitleScreen ();
				return;
			case 4:
				current = new CabinLevelScreen ();
				return;
			case 6:
				current = new CreditsScreen ();
				return;
			case 7:
				current = new HelpScreen ();
				return;
			case 9:
				current = new IntroScreen ();
				return;
			case 10:
				current = new SaucerStage ();
				return;
			case 11:
				current= new BlowBonus ();
				return;
			case 12:
				current= new RunBonusScreen ();
				return;
			case 13:
				current= new FishBonusState ();
				return;
			case 14:
				current= new GuessBonusState ();
				return;
			case 15:
				current= new KickBonusScreen ();
				return;
			case 16:
				current= new GuessBonus ();
				return;
			case 17:
				current= new LevelSelectScreen ();
				return;
		}
	}
}
