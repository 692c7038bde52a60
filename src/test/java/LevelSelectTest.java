/*
 * Drives the level-select state 17, its rank table in SaveManager.cells and the game-over path,
 * all through statics shared between screens. Each test sets CabinLevelScreen fields before enter,
 * because entering state 17 ranks roundCount into the cells of the current PuzzleGenerator.mode at
 * once. Ranks are three counts per character, highest first.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 8 and 11: level select, ranks in the record store, game over. */
public class LevelSelectTest extends GameHarness {
	@Test
	public void firstKeySelectsThenKeysMoveAndOkStartsRound() {
		// OK later raises lives from 1 to 4, so starting a round resets lives rather than keeping
		// them.
		CabinLevelScreen.lives = 1;
		CabinLevelScreen.roundCount = 0;
		LevelSelectScreen map = (LevelSelectScreen) enter(17);
		// The first key only makes a selection, at 0; later keys move it.
		frame('6');
		assertEquals(0, map.selected);
		int[] keys = {'2', '6', '8', '4', '8', '6'};
		int[] expect = {3, 6, 0, 1, 5, 7};
		for (int i = 0; i < keys.length; i++) {
			frame(keys[i]);
			assertEquals(expect[i], map.selected);
		}
		CabinLevelScreen.flags[7] = false;
		frame(OK); // a locked character is not started
		assertEquals(17, StateManager.stateId);
		CabinLevelScreen.flags[7] = true;
		frame(OK);
		assertEquals(4, StateManager.stateId);
		assertEquals(7, PuzzleGenerator.mode);
		// With the order loaded from balance, {0, 3, 4, 6, 1, 7, 2, 5}, character 7 sits at index
		// 5.
		assertEquals(5, CabinLevelScreen.sequenceIndex);
		assertEquals(4, CabinLevelScreen.lives);
	}

	@Test
	public void backSavesRanksAndUnlocksToRecordStore() {
		PuzzleGenerator.mode = 2;
		SaveManager.cells[2] = new byte[] {9, 5, 2};
		CabinLevelScreen.roundCount = 7;
		CabinLevelScreen.flags[4] = true;
		enter(17);
		// A count of 7 goes between 9 and 5 and pushes 2 out.
		assertArrayEquals(new byte[] {9, 7, 5}, SaveManager.cells[2]);
		frame(BACK);
		assertEquals(2, StateManager.stateId);

		SaveManager.cells[2] = new byte[3];
		CabinLevelScreen.flags[4] = false;
		// Cleared so that load reads the record store again instead of keeping what is in memory.
		SaveManager.loaded = false;
		new SaveManager().load();
		assertArrayEquals(new byte[] {9, 7, 5}, SaveManager.cells[2]);
		assertTrue(CabinLevelScreen.flags[4]);
	}

	@Test
	public void rankTakesBetterCountsButNoTies() {
		PuzzleGenerator.mode = 1;
		SaveManager.cells[1] = new byte[] {9, 5, 2};
		int[] counts = {2, 10, 5, 1, 6};
		// Counts 2 and 5 tie with stored ranks and change nothing, 1 is too low, while 10 and 6
		// each push out the lowest.
		byte[][] expect = {{9, 5, 2}, {10, 9, 5}, {10, 9, 5}, {10, 9, 5}, {10, 9, 6}};
		for (int i = 0; i < counts.length; i++) {
			CabinLevelScreen.roundCount = counts[i];
			enter(17);
			assertArrayEquals(expect[i], SaveManager.cells[1]);
		}
	}

	@Test
	public void gameOverShowsCountThenTitleAndRanksIt() {
		CabinLevelScreen.resetGame();
		PuzzleGenerator.mode = 0;
		SaveManager.cells[0] = new byte[3];
		CabinLevelScreen.roundCount = 4;
		CabinLevelScreen.lives = 0;
		enter(4);
		// A round entered with no lives left goes straight to state 9.
		assertEquals(9, StateManager.stateId);
		frame(NONE);
		assertTrue(GameScreen.current instanceof IntroScreen);
		frame(OK); // still the picture, OK not yet taken
		for (int i = 0; i < 12; i++)
			frame(NONE);
		assertEquals(9, StateManager.stateId);
		frame(OK);
		frame(NONE);
		assertEquals(3, StateManager.stateId);
		frame(NONE);
		frame(OK); // Start
		frame(NONE);
		assertEquals(4, SaveManager.cells[0][0]);
		frame(BACK);
		enter(3);
		frame(OK); // Start again without a game: the count is not ranked twice
		frame(NONE);
		assertArrayEquals(new byte[] {4, 0, 0}, SaveManager.cells[0]);
	}
}
