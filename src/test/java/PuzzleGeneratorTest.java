import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The five round builders behind PuzzleGenerator.createPuzzle (job 10). */
public class PuzzleGeneratorTest extends GameHarness {
	private final PuzzleGenerator generator = new PuzzleGenerator();

	@Before
	public void english() {
		CabinLevelScreen.dialogLanguage = 1;
		CabinLevelScreen.levelUpIndex = 0;
	}

	private static boolean holds(byte[] values, byte v) {
		for (byte b : values)
			if (b == v)
				return true;
		return false;
	}

	private static boolean isTarget(GameConfig gc, int cell) {
		return holds(gc.targetCells, (byte) (cell + 1));
	}

	@Test
	public void everyBuilderKeepsItsInvariants() {
		PuzzleGenerator.mode = 5; // the one character that draws from all five builders
		boolean[] seen = new boolean[5];
		for (int round = 0; round < 400; round++) {
			GameConfig gc = generator.createPuzzle();
			int n = gc.targetCells.length;
			assertEquals(n, gc.targetFound.length);
			assertEquals(9, gc.cardStates.length);
			for (int i = 0; i < n; i++) {
				assertTrue(gc.targetCells[i] >= 1 && gc.targetCells[i] <= 9);
				for (int k = 0; k < i; k++)
					assertNotEquals(gc.targetCells[k], gc.targetCells[i]);
			}
			boolean correct = gc.prompt.indexOf("CORRECT") >= 0;
			if (gc.mode == 1) { // memory: the pattern is the targets' values in order
				seen[4] = true;
				assertEquals(1, gc.markerCount);
				for (int i = 0; i < n; i++)
					assertEquals(gc.cardStates[gc.targetCells[i] - 1], gc.markerStates[i]);
			} else if (gc.markerCount == 1) { // correct or mixed: one expected value
				seen[correct ? 0 : 1] = true;
				for (int cell = 0; cell < 9; cell++)
					assertEquals(isTarget(gc, cell) == correct, gc.cardStates[cell] == gc.markerStates[0]);
			} else { // pair or swap: two expected values
				seen[correct ? 2 : 3] = true;
				assertEquals(2, gc.markerStates.length);
				assertNotEquals(gc.markerStates[0], gc.markerStates[1]);
				for (int v = 0; v < 2 && correct; v++) // a pair shows both of its values
					assertTrue(holds(gc.cardStates, gc.markerStates[v]));
				for (int cell = 0; cell < 9; cell++)
					assertEquals(isTarget(gc, cell) == correct, holds(gc.markerStates, gc.cardStates[cell]));
			}
		}
		for (int b = 0; b < 5; b++)
			assertTrue("builder " + b + " never chosen", seen[b]);
	}

	@Test
	public void everyPoolValueReachesTheLastCell() {
		PuzzleGenerator.mode = 0; // one-target correct rounds keep the drawn grid as it is
		java.util.Set<Byte> last = new java.util.HashSet<>();
		for (int round = 0; round < 500; round++)
			last.add(generator.createPuzzle().cardStates[8]);
		assertEquals(9, last.size());
	}

	@Test
	public void memoryRoundsOnlyAfterLevelUp() {
		PuzzleGenerator.mode = 1;
		boolean memory = false;
		for (int round = 0; round < 100; round++)
			assertEquals(0, generator.createPuzzle().mode);
		CabinLevelScreen.levelUpIndex = 1;
		for (int round = 0; round < 100; round++)
			memory |= generator.createPuzzle().mode == 1;
		assertTrue(memory);
	}

	@Test
	public void eachCharacterHasItsRoundSizes() {
		// targets per round before LEVEL UP: {smaller, larger}; character 5 varies freely
		int[][] sizes = {{1, 1}, {4, 4}, {4, 4}, {2, 2}, {2, 3}, null, {3, 4}, {4, 4}};
		for (byte mode = 0; mode < 8; mode++) {
			if (sizes[mode] == null)
				continue;
			PuzzleGenerator.mode = mode;
			for (int round = 0; round < 20; round++) {
				int n = generator.createPuzzle().targetCells.length;
				assertTrue(n == sizes[mode][0] || n == sizes[mode][1]);
			}
		}
	}
}
