import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Rewinds and restarts the player when it reaches the end so playback loops.
public final class LoopPlayerListener implements PlayerListener {
	public final void playerUpdate(Player player, String event, Object data) {
		// The event is matched by identity with the constant. If the rewind or the restart fails,
		// the error is only printed.
		if(event == PlayerListener.END_OF_MEDIA) {
			try {
				player.setMediaTime(0);
				player.start();
			}
			catch(MediaException ex) {
				ex.printStackTrace();
			}
		}
	}
}
