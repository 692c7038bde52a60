import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
	@Test
	public void exitOnTitleEndsLoopAndDestroysMidlet() throws Exception {
		enter(3);
		frame('4'); // Start wraps back to Exit
		frame(OK);
		assertTrue(GameView.exitRequested);
		// the live loop acts on the request
		GameView.finished = false;
		Thread loop = new Thread(view);
		loop.start();
		loop.join(5000);
		assertFalse(loop.isAlive());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Puzzle);
	}
}
