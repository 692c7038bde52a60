import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Puzzle as the phone does, in MicroEmulator's headless mode, once per test JVM.
 * The live frame loop is then stopped, so tests drive the program's own dispatcher
 * (StateManager.handleKey) one frame at a time, with GameView.frameTime as the time a frame takes.
 */
public abstract class GameHarness {
	/** Key codes as GameView.keyPressed hands them on. */
	public static final int NONE = -1, OK = 8888, BACK = 9999;

	public static Puzzle midlet;
	public static GameView view;

	@BeforeClass
	public static void startGame() throws Exception {
		if (midlet != null)
			return;
		Headless.main(new String[] {"--appclassloader", "system", "Puzzle"});
		for (int i = 0; i < 2000 && (midlet == null || midlet.canvas == null || midlet.canvas.gameThread == null); i++) {
			Thread.sleep(10);
			if (MIDletBridge.getCurrentMIDlet() instanceof Puzzle)
				midlet = (Puzzle) MIDletBridge.getCurrentMIDlet();
		}
		view = midlet.canvas;
		GameView.finished = true;
		view.gameThread.join();
		GameView.frameTime = 100;
	}

	/** One frame with the given key. */
	public static void frame(int key) {
		view.stateManager.handleKey(key);
	}

	/** Frames without a key until the condition holds; fails after max frames. */
	public static void until(java.util.function.BooleanSupplier done, int max) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == max)
				throw new AssertionError("condition not reached in " + max + " frames");
			frame(NONE);
		}
	}

	/** Enters state id afresh: load, stop and setup run, as on any state change. */
	public static GameState enter(int id) {
		StateManager.stateId = (byte) (id == 3 ? 6 : 3);
		frame(NONE);
		StateManager.stateId = (byte) id;
		frame(NONE);
		return GameScreen.current;
	}

	/** Reads a private field, for what only the screen shows (random picks, positions). */
	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
