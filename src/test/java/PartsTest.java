/*
 * Checks the balance settings that GameView.loadConfig reads into CabinLevelScreen, the property
 * parsing beneath them, and the pieces screens are built from: the menu cursor, frame sequences of
 * Sprite2 and Sprite3, sprite collision and the key mapping in GameView.keyPressed. Most tests
 * build the pieces directly instead of going through a state.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 20 (settings) and the parts every screen rests on: menu cursor, sprites, key mapping. */
public class PartsTest extends GameHarness {
	@Test
	public void settingsFromBalanceTakeEffect() throws Exception {
		// Every field is first spoiled with null or 9, so each value asserted below must come from
		// loadConfig.
		CabinLevelScreen.bonusInterval = 0;
		CabinLevelScreen.speedUpRounds = null;
		CabinLevelScreen.levelSpeedTable[7] = null;
		CabinLevelScreen.sequenceOrder = null;
		CabinLevelScreen.dialogLanguage = 9;
		CabinLevelScreen.debugMode = 9;
		CabinLevelScreen.releaseThreshold = 9;
		CabinLevelScreen.levelUpRounds = null;
		CabinLevelScreen.bonusTimes = null;
		CabinLevelScreen.bgmName = null;
		Method load = GameView.class.getDeclaredMethod("loadConfig");
		load.setAccessible(true);
		load.invoke(view);
		assertEquals(11, CabinLevelScreen.bonusInterval);
		assertArrayEquals(new byte[] {6, 15, 17, 20, 28, 34, 38}, CabinLevelScreen.speedUpRounds);
		assertArrayEquals(new byte[] {10, 8, 7, 5, 4, 3, 2}, CabinLevelScreen.levelSpeedTable[7]);
		assertArrayEquals(new byte[] {0, 3, 4, 6, 1, 7, 2, 5}, CabinLevelScreen.sequenceOrder);
		assertEquals(0, CabinLevelScreen.dialogLanguage);
		assertEquals(0, CabinLevelScreen.debugMode);
		assertEquals(0, CabinLevelScreen.releaseThreshold);
		assertArrayEquals(new byte[] {12}, CabinLevelScreen.levelUpRounds);
		assertEquals(9, CabinLevelScreen.bonusTimes.length);
		assertEquals("bgm.mid", CabinLevelScreen.bgmName);
		assertNotNull(getClass().getResource("/" + CabinLevelScreen.bgmName));

		PuzzleGenerator.mode = 0;
		// The label follows dialogLanguage: 0 gives the first text, 1 the English one.
		assertEquals("恰恰", PuzzleGenerator.getLabel());
		CabinLevelScreen.dialogLanguage = 1;
		assertEquals("PIG HEAD", PuzzleGenerator.getLabel());

		CabinLevelScreen.debugMode = 1; // DEBUG_MODE 1: Start unlocks every character
		enter(3);
		frame(OK);
		assertArrayEquals(new boolean[] {true, true, true, true, true, true, true, true}, CabinLevelScreen.flags);
	}

	@Test
	public void propertyLinesSplitAtFirstEqualsAndTrimValues() throws Exception {
		// The same class, loaded where "/balance" is the fixture file.
		URL fixture = getClass().getResource("/fixture/");
		URL classes = PropertyLoader.class.getProtectionDomain().getCodeSource().getLocation();
		// A parent of null keeps this copy apart from the game's classes, so its statics and its
		// "/balance" come from the fixture folder, which is searched first.
		ClassLoader loader = new URLClassLoader(new URL[] {fixture, classes}, null);
		Class<?> c = loader.loadClass("PropertyLoader");
		c.getMethod("loadAll").invoke(c.getDeclaredConstructor().newInstance());
		Method lookup = c.getMethod("lookup", String.class);
		// The expected lookups show that a line splits at its first '=', the key keeps its spaces
		// while the value is trimmed, a repeated key keeps its later value, and a line without '='
		// or with an empty key adds nothing.
		String[][] expect = {{"CR", "1"}, {"SPACED ", "two words"}, {"SPACED", null}, {"EQ", "a=b"},
				{"TWICE", "second"}, {"LAST", "end"}, {"no equals sign", null}, {"", null}, {"MISSING", null}};
		for (String[] e : expect)
			assertEquals(e[0], e[1], lookup.invoke(null, e[0]));
	}

	@Test
	public void menuCursorWrapsBothWays() {
		SparkEffect menu = new SparkEffect();
		ItemRenderer row = new ItemRenderer();
		for (int i = 0; i < 3; i++)
			row.items.addElement(new Hotspot(0, 0, 10, 10));
		menu.items.addElement(row);
		menu.items.addElement(new ItemRenderer());
		// Left from item 0 of three wraps to item 2, and RIGHT given as a game action wraps back
		// to 0.
		menu.moveCursor('4');
		assertEquals(2, row.selected);
		menu.moveCursor(5); // RIGHT as a game action
		assertEquals(0, row.selected);
		menu.moveCursor(NONE);
		assertEquals(0, menu.subIndex);
		// Both vertical moves wrap, since there are only two rows.
		menu.moveCursor('2');
		assertEquals(1, menu.menuIndex);
		menu.moveCursor('8');
		assertEquals(0, menu.menuIndex);
	}

	@Test
	public void spriteFrameSequencesAreChecked() {
		Sprite2 s = new Sprite2(Image.createImage(90, 30), 30, 30);
		// A 90 by 30 image cut into 30 px frames gives three frames.
		assertEquals(3, s.getFrameCount());
		s.setFrameIndices(new int[] {2, 0});
		s.nextFrame();
		s.nextFrame();
		// Two steps through a two-entry sequence return to its start.
		assertEquals(0, s.frame);
		try {
			s.setFrameIndices(new int[] {0, 3});
			fail("frame 3 of 3 accepted");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		// The rejected sequence leaves the earlier one in place, so the count is still two.
		assertEquals(2, s.getFrameCount());
		try {
			s.setFrameIndices(new int[0]);
			fail("empty sequence accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// 40 does not divide 90, so the frame size is refused.
			s.setImage(Image.createImage(90, 30), 40, 30);
			fail("40 px frames accepted in a 90 px image");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void actorTakesWalkAfterAnyStepOfASequence() {
		Sprite3 actor = new Sprite3();
		actor.setFrames((byte) 0, new byte[] {1, 2});
		// State 2 marks a sequence that has played through; setWalkAnim puts the actor back in
		// state 1.
		for (int i = 0; i < 10 && actor.getState() != 2; i++)
			actor.advanceFrame(false);
		assertEquals(2, actor.getState());
		actor.setWalkAnim((byte) 0);
		assertEquals(1, actor.getState());
	}

	@Test
	public void missingSoundAndBlankBoxLineDrawNothing() {
		// No assertions: the test passes if a missing sound file and a null line in a box throw
		// nothing.
		SoundManager.loadSound("missing.mid", 2);
		java.util.Vector<String> box = new java.util.Vector<String>();
		box.addElement("Rank");
		box.addElement(null);
		Renderer.drawMessageBox(box, 0, 0, Renderer.textColor);
	}

	@Test
	public void spritesCollideInLeftThirdAndUpperHalf() {
		Sprite2 a = new Sprite2(Image.createImage(30, 30));
		Sprite2 b = new Sprite2(Image.createImage(30, 30));
		// For 30 px sprites, an x offset under 10 and a y offset under 15 collide, in either
		// direction; 10 and 15 already miss.
		int[][] cases = {{9, 0, 1}, {10, 0, 0}, {0, 14, 1}, {0, 15, 0}, {-9, -14, 1}};
		for (int[] c : cases) {
			b.setPosition(c[0], c[1]);
			assertEquals(c[0] + "," + c[1], c[2] == 1, a.collidesWith(b));
		}
		b.setPosition(0, 0);
		b.visible = false;
		assertFalse(a.collidesWith(b));
	}

	@Test
	public void keysMapToSoftKeysDigitsAndDirections() {
		// Three codes each map to OK and to BACK, arrows become the digits 2, 8, 4 and 6, fire
		// becomes 8, and digits and '*' pass through unchanged.
		int[][] map = {{-6, OK}, {-21, OK}, {57345, OK}, {-7, BACK}, {-22, BACK}, {57346, BACK},
				{-1, '2'}, {-2, '8'}, {-3, '4'}, {-4, '6'}, {-5, 8}, {'5', '5'}, {'9', '9'}, {42, '*'}};
		GameView.setInputEnabled(true);
		for (int[] m : map) {
			view.keyPressed(m[0]);
			assertEquals(String.valueOf(m[0]), m[1], GameView.pendingKey);
		}
		// The 8 that fire maps to also counts as a confirm key.
		assertTrue(GameView.isConfirmKey(GameView.pendingKey = 8));
		GameView.setInputEnabled(false);
		view.keyPressed('5');
		// With input disabled a key leaves no pending key.
		assertEquals(NONE, GameView.pendingKey);
	}
}
