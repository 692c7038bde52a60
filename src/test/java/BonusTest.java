import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 12 to 19: each bonus stage from its intro to its result. Where the screen alone shows what
 * a player aims at (a random pick, a position), the test reads it from the stage's own fields.
 */
public class BonusTest extends GameHarness {
	@Before
	public void midGame() {
		CabinLevelScreen.resetGame();
		CabinLevelScreen.lives = 3;
		GameView.frameTime = 100;
	}

	/** Enters the bonus stage of a character and passes its intro with a key. */
	private static GameState start(int mode, int stateId) {
		PuzzleGenerator.mode = (byte) mode;
		SaucerStage.mode = (byte) (mode == 1 ? 1 : 0);
		GameState stage = enter(stateId);
		frame(OK);
		return stage;
	}

	/** Runs the stage to its end: a win adds a life to the 3 of midGame, a loss takes one. */
	private static void assertResult(boolean won) {
		until(() -> StateManager.stateId == 4, 500);
		assertEquals(won ? 1 : 0, CabinLevelScreen.successCount);
		assertEquals(won ? 0 : 1, CabinLevelScreen.failCount);
		assertEquals(won ? 4 : 2, CabinLevelScreen.lives);
	}

	@Test
	public void backKeyOnBonusIntroGoesToLevelSelect() {
		PuzzleGenerator.mode = 6;
		enter(15);
		frame(BACK);
		assertEquals(17, StateManager.stateId);
	}

	@Test
	public void blowKeepsBananasUpUntilTimeRunsOut() {
		start(0, 11);
		GameView.frameTime = 1000;
		assertResult(true);
	}

	@Test
	public void blowBananaLevelWithBlowerIsLost() throws Exception {
		BlowBonus stage = (BlowBonus) start(0, 11);
		Sprite blower = (Sprite) field(stage, "blower");
		Sprite banana = ((Sprite[]) field(stage, "fallers"))[0];
		banana.setPosition(blower.getX() - 1, blower.getY() - 2); // level with it after its step (1, 2)
		frame(NONE);
		assertResult(false);
	}

	@Test
	public void aimFiresOnTheOddOne() throws Exception {
		SaucerStage stage = (SaucerStage) start(1, 10);
		Sprite2 sight = (Sprite2) field(stage, "player");
		Sprite3[] targets = (Sprite3[]) field(stage, "targets");
		java.lang.reflect.Field random = SaucerStage.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(stage, new java.util.Random(2)); // target 0 makes no random jump in the first frame
		for (int i = 0; i < 50 && stage.phase == 1; i++) {
			targets[0].sprite.setPosition(sight.posX + sight.getFrameWidth() / 2 - Sprite3.width / 2,
					sight.posY + sight.getFrameHeight() / 2 - Sprite3.height / 2);
			targets[1].sprite.setPosition(targets[0].sprite.posX, targets[0].sprite.posY); // under the sight too
			targets[2].sprite.setPosition(0, Renderer.screenHeight - Sprite3.height);
			frame('5');
		}
		assertResult(true);
	}

	@Test
	public void raceWonByRunningAfterGo() {
		PuzzleGenerator.mode = 2;
		RunBonusScreen race = (RunBonusScreen) enter(12);
		frame(NONE);
		view.keyPressed('6'); // any key leaves the help, '6' too, held over two frames
		frame(GameView.pendingKey);
		frame(GameView.pendingKey);
		view.keyReleased('6');
		until(() -> race.phase == 2, 200);
		frame('6');
		assertResult(true);
	}

	@Test
	public void raceKeyBeforeGoIsAFalseStart() {
		RunBonusScreen race = (RunBonusScreen) start(2, 12);
		frame('6');
		assertEquals(3, race.phase);
		assertResult(false);
	}

	@Test
	public void seekFindsTheCharacterInTheDark() throws Exception {
		SaucerStage stage = (SaucerStage) start(3, 10);
		Sprite2 light = (Sprite2) field(stage, "player");
		((Sprite3[]) field(stage, "targets"))[0].sprite.setPosition(light.posX, light.posY);
		assertResult(true);
	}

	@Test
	public void freezeReachesGroundMovingOnlyBetweenCalls() throws Exception {
		GuessBonus stage = (GuessBonus) start(4, 16);
		while (stage.phase == 1)
			frame((Integer) field(stage, "labelIndex") == 3 ? NONE : '8');
		assertTrue(stage.won);
		assertResult(true);
	}

	@Test
	public void freezeLostWhenOthersReachGround() {
		GuessBonus stage = (GuessBonus) start(4, 16);
		until(() -> stage.phase != 1, 3000);
		assertFalse(stage.won);
		assertResult(false);
	}

	@Test
	public void whoChangedPickedByNumber() throws Exception {
		GuessBonusState stage = (GuessBonusState) start(5, 14);
		until(() -> stage.phase == 2, 200);
		frame('1' + (Integer) field(stage, "sliderIndex"));
		frame(OK);
		assertTrue(stage.answerCorrect);
		assertResult(true);
	}

	@Test
	public void kickPastTheDownedGoalieScores() throws Exception {
		KickBonusScreen stage = (KickBonusScreen) start(6, 15);
		Sprite3 ball = (Sprite3) field(stage, "ball");
		Sprite3 player = (Sprite3) field(stage, "player");
		Sprite3 goalie = (Sprite3) field(stage, "goalie");
		goalie.setFrames(goalie.animId, new byte[] {8});
		int x = (Integer) field(stage, "doorX") + 20;
		ball.sprite.setPosition(x, 60);
		player.sprite.setPosition(x, 78);
		frame('2');
		assertTrue(ball.velY < 0);
		assertResult(true);
	}

	@Test
	public void kickTimeoutIsAMiss() {
		start(6, 15);
		GameView.frameTime = 1000;
		assertResult(false);
	}

	@Test
	public void fishHooksOwnCharacterAndPullsItUp() throws Exception {
		FishBonusState stage = (FishBonusState) start(7, 13);
		Sprite2 hook = (Sprite2) field(stage, "hook");
		((Sprite3[]) field(stage, "fishes"))[0].sprite.setPosition(hook.posX, hook.posY);
		frame(NONE);
		frame('2');
		frame('2');
		assertTrue(stage.won);
		assertResult(true);
	}
}
