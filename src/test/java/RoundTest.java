/*
 * Plays whole rounds of state 4, CabinLevelScreen, frame by frame: a round waits at phase 2 for
 * OK, shows its cards, then takes digits in phase 10 and shows a result in phase 11 before the
 * next round starts at phase 0. The statics for lives, counts, speed, level and unlocks carry from
 * one round to the next.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Jobs 9 and 10: the memory round, its answer check and the rules between rounds. */
public class RoundTest extends GameHarness {
	@Before
	public void newGame() {
		CabinLevelScreen.resetGame();
		// Only character 0 starts unlocked, and sequenceIndex 0 makes sequenceOrder[1] the next
		// one to unlock.
		CabinLevelScreen.flags = new boolean[] {true, false, false, false, false, false, false, false};
		CabinLevelScreen.sequenceIndex = 0;
		PuzzleGenerator.mode = 0;
	}

	/** Enters a round and runs it through the prompt and the show to the answer phase. */
	private static CabinLevelScreen toAnswer() {
		CabinLevelScreen round = (CabinLevelScreen) enter(4);
		until(() -> round.phase == 2, 100);
		frame(OK);
		until(() -> round.phase == 10, 300);
		return round;
	}

	private static void toNextRound(CabinLevelScreen round) {
		// A result can also leave state 4, for a bonus stage or a game over, so either condition
		// ends the wait.
		until(() -> round.phase == 0 || StateManager.stateId != 4, 100);
	}

	@Test
	public void rightDigitsScoreAndStartNextRound() {
		CabinLevelScreen round = toAnswer();
		// Entering the round has already counted it.
		assertEquals(1, CabinLevelScreen.roundCount);
		for (int i = 0; i < round.currentPuzzle.targetCells.length; i++)
			frame('0' + round.currentPuzzle.targetCells[i]);
		assertEquals(11, round.phase);
		// A result of -99 marks a right answer and -98 a wrong one.
		assertEquals(-99, round.currentPuzzle.result);
		toNextRound(round);
		assertEquals(1, CabinLevelScreen.successCount);
		// The game starts with 4 lives, so a success stays at 4 while each miss takes one.
		assertEquals(4, CabinLevelScreen.lives);
		assertEquals(2, CabinLevelScreen.roundCount);
	}

	@Test
	public void wrongDigitOrTimeoutLosesALife() {
		CabinLevelScreen round = toAnswer();
		int wrong = 1;
		// binarySearch needs a sorted array, hence the sorted copy; the loop finds the smallest
		// digit from 1 that is not a target.
		while (Arrays.binarySearch(sorted(round.currentPuzzle.targetCells), (byte) wrong) >= 0)
			wrong++;
		frame('0' + wrong);
		assertEquals(11, round.phase);
		assertEquals(-98, round.currentPuzzle.result);
		toNextRound(round);
		assertEquals(1, CabinLevelScreen.failCount);
		assertEquals(3, CabinLevelScreen.lives);

		CabinLevelScreen next = toAnswer();
		assertTrue(CabinLevelScreen.timeLeft > 0);
		// Left alone, the answer timer counts down to 0 and ends the round as a miss.
		until(() -> next.phase == 11, 200);
		assertEquals(0, CabinLevelScreen.timeLeft);
		toNextRound(next);
		assertEquals(2, CabinLevelScreen.failCount);
		assertEquals(2, CabinLevelScreen.lives);
	}

	private static byte[] sorted(byte[] b) {
		byte[] c = b.clone();
		Arrays.sort(c);
		return c;
	}

	@Test
	public void backAtPromptEndsGameToLevelSelect() {
		CabinLevelScreen round = (CabinLevelScreen) enter(4);
		until(() -> round.phase == 2, 100);
		frame(BACK);
		assertEquals(17, StateManager.stateId);
	}

	@Test
	public void livesStayWithinZeroToFour() {
		CabinLevelScreen.lives = 4;
		CabinLevelScreen.increaseLives();
		assertEquals(4, CabinLevelScreen.lives);
		CabinLevelScreen.lives = 0;
		CabinLevelScreen.decreaseLives();
		assertEquals(0, CabinLevelScreen.lives);
	}

	@Test
	public void speedUpLevelUpUnlockAndBonusRounds() {
		// One below the first threshold, since entering the round adds one and so reaches it.
		CabinLevelScreen.roundCount = CabinLevelScreen.speedUpRounds[0] - 1;
		CabinLevelScreen round = (CabinLevelScreen) enter(4);
		assertTrue(round.speedUpFlag);
		assertEquals(1, CabinLevelScreen.speedIndex);
		// The time for the round comes from the speed table row of character 0 at the new speed
		// index.
		assertEquals(CabinLevelScreen.levelSpeedTable[0][1], CabinLevelScreen.timeLeft);
		// the next character in STAGE_ORDER is unlocked, once
		assertTrue(round.newCharFlag);
		assertTrue(CabinLevelScreen.flags[CabinLevelScreen.sequenceOrder[1]]);
		// A second entry at a later count unlocks nothing more.
		assertFalse(((CabinLevelScreen) enter(4)).newCharFlag);

		assertEquals(0, CabinLevelScreen.levelUpIndex);
		CabinLevelScreen.roundCount = CabinLevelScreen.levelUpRounds[0] - 1;
		assertTrue(((CabinLevelScreen) enter(4)).levelUpFlag);
		assertEquals(1, CabinLevelScreen.levelUpIndex);

		int[] bonus = {11, 10, 12, 10, 16, 14, 15, 13};
		for (byte mode = 0; mode < 8; mode++) {
			PuzzleGenerator.mode = mode;
			// Entry brings the count to twice bonusInterval, which sends each character to its own
			// bonus state listed in the array above.
			CabinLevelScreen.roundCount = CabinLevelScreen.bonusInterval * 2 - 1;
			enter(4);
			assertEquals(bonus[mode], StateManager.stateId);
		}
		assertEquals(0, SaucerStage.mode);

		// played on, every SPEEDUP_LEVEL round is reached and the speed rises to its last step
		CabinLevelScreen.resetGame();
		PuzzleGenerator.mode = 0;
		while (CabinLevelScreen.roundCount < 40)
			enter(4);
		// Entering 40 rounds passes every speed-up round, and the index ends at 6.
		assertEquals(6, CabinLevelScreen.speedIndex);
	}
}
