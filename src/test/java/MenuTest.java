/*
 * Drives the sound menu, intro, title, credits and help states through StateManager.handleKey, and
 * checks the SoundManager and CabinLevelScreen statics they set. Pause is tested through
 * midlet.pauseApp, which halts the screen until a key arrives.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** Jobs 1 to 6 and 21: sound menu, volume, intro, title, credits, help, pause. */
public class MenuTest extends GameHarness {
	@Test
	public void soundOffGoesStraightToIntro() {
		enter(1);
		frame('6');
		frame(OK);
		assertEquals(1, SoundManager.mode);
		assertEquals(2, StateManager.stateId);
	}

	@Test
	public void soundOnSetsVolumeWithWrapThenIntro() {
		MainMenuScreen menu = (MainMenuScreen) enter(1);
		frame(OK);
		assertEquals(0, SoundManager.mode);
		assertEquals(1, menu.state);
		// Volume steps by 10 between 10 and 100: '4' takes the starting 50 down to 40, six '6' go
		// up to 100, one more wraps to 10, and '4' from 10 wraps back to 100.
		frame('4');
		assertEquals(40, SoundManager.volume);
		for (int i = 0; i < 6; i++)
			frame('6');
		assertEquals(100, SoundManager.volume);
		frame('6');
		assertEquals(10, SoundManager.volume);
		frame('4');
		assertEquals(100, SoundManager.volume);
		// Changing the volume keeps the menu in state 1 until OK.
		assertEquals(1, StateManager.stateId);
		frame(OK);
		assertEquals(2, StateManager.stateId);
	}

	@Test
	public void introTakesOkOnlyFromFrameThree() {
		IntroState intro = (IntroState) enter(2);
		assertEquals("s1.mid", ((SoundPlayer) intro.resources.elementAt(4)).resourceName);
		frame(NONE);
		// OK on frames before the third is ignored.
		frame(OK);
		until(() -> intro.frame == 2, 100);
		frame(OK);
		assertEquals(2, StateManager.stateId);
		until(() -> intro.frame == 3, 100);
		frame(OK);
		assertEquals(3, StateManager.stateId);
	}

	@Test
	public void titleMenuCyclesAndActs() {
		// Start with no lives gives the player 4 before level select.
		CabinLevelScreen.lives = 0;
		enter(3);
		frame(OK);
		assertEquals(17, StateManager.stateId);
		assertEquals(4, CabinLevelScreen.lives);
		enter(3);
		frame('6');
		frame(OK);
		assertEquals(6, StateManager.stateId);
		enter(3);
		frame('6');
		frame('6');
		frame(OK);
		assertEquals(7, StateManager.stateId);
		enter(3);
		frame('6');
		frame('6');
		frame('6');
		// The fourth item lies between Help and Start, so four moves come back round.
		frame('6'); // wraps back to Start
		frame(OK);
		assertEquals(17, StateManager.stateId);
	}

	@Test
	public void creditsScrollUpThenOkToTitle() {
		CreditsScreen credits = (CreditsScreen) enter(6);
		int before = credits.scrollY;
		for (int i = 0; i < 10; i++)
			frame(NONE);
		assertTrue(credits.scrollY > before);
		frame(OK);
		assertEquals(3, StateManager.stateId);
	}

	@Test
	public void helpScrollsWithinItsLinesWrapsThenOkToTitle() throws Exception {
		HelpScreen help = (HelpScreen) enter(7);
		frame('2');
		assertEquals(0, help.scrollIndex);
		frame('8');
		assertEquals(1, help.scrollIndex);
		frame('2');
		assertEquals(0, help.scrollIndex);
		for (int i = 0; i < 100; i++)
			frame('8');
		int last = help.scrollIndex;
		// Scrolling stops short of the line count, so the last screenful stays filled.
		assertTrue(last > 1 && last < help.lines.size());
		frame('8');
		assertEquals(last, help.scrollIndex);
		Method wrap = HelpScreen.class.getDeclaredMethod("drawWrapped", String.class, int.class, int.class);
		wrap.setAccessible(true);
		int lineHeight = Renderer.font.getHeight();
		// drawWrapped returns the y below its text: one line adds one font height, and a line too
		// wide for the screen takes at least two.
		assertEquals(20 + lineHeight, wrap.invoke(help, "short line", 0, 20));
		String wide = new String(new char[60]).replace('\0', 'W');
		assertTrue((Integer) wrap.invoke(help, wide, 0, 20) >= 20 + 2 * lineHeight);
		frame(OK);
		assertEquals(3, StateManager.stateId);
	}

	@Test
	public void pauseHoldsTheScreenUntilAKey() {
		IntroState intro = (IntroState) enter(2);
		midlet.pauseApp();
		// Paused frames leave the intro on frame 0.
		for (int i = 0; i < 5; i++)
			frame(NONE);
		assertEquals(0, intro.frame);
		frame('5');
		// The key only ends the pause; that frame is used up, and the intro steps on with the
		// next.
		assertFalse(GameScreen.waitingKey);
		assertEquals(0, intro.frame);
		frame(NONE);
		assertEquals(1, intro.frame);
	}
}
