/*
 * Dispatches each key event to the active state and rebuilds it whenever StateManager.stateId
 * changes. enter() must assign current before load, stop and setup run on it.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
	public static GameState current; // active game state
	private int lastStateId = -1;
	public static boolean waitingKey = false;
	public abstract void enter();
	
	public final void handleKey(int code) {
		if(StateManager.stateId != lastStateId) {
			lastStateId = StateManager.stateId;
			if(current != null) {
				current.clearResources();
				current = null;
			}
			enter();
			current.load();
			current.stop();
			current.setup();
		}
		else {
			if(waitingKey) {
				GameView.acceptInput(code);
				Renderer.drawTextDefault("press any key!", Renderer.screenWidth/2, Renderer.screenHeight/2, Graphics.HCENTER | Graphics.TOP);
				// -1 means no key, so only a real press ends the wait.
				if(code != -1) {
					waitingKey = false;
				}
			}
			else {
				current.update(code);
			}
		}
	}
	
}
