/*
 * Wraps one MIDP media Player built from a classpath resource, with type selecting the MIME
 * string. Set loopCount before calling load for it to apply to the player.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
	public int loopCount;
	
	public SoundPlayer(String name, Player player, int type) {
		this.resourceName = name;
		this.player = player;
		this.type = type;
		
		loopCount = 1;
	}

	public Player player;

	public String resourceName;
	public int type;

	public void load()
			 {
		// A player is built only when none exists or it is CLOSED, so repeated calls reuse a live
		// player.
		if ((player == null) || (player.getState() == Player.CLOSED)) {
			InputStream midiIS = null;
			
			try{
			String mime_type = "";
			// Types 1 to 4 map to WAV, MIDI, tone sequence and AMR; any other value leaves the
			// MIME string empty.
			switch (type) {
			case 1:
				mime_type = "audio/x-wav";
				break;
			case 2:
				mime_type = "audio/midi";
				break;
			case 3:
				mime_type = "audio/x-tone-seq";
				break;
			case 4:
				mime_type = "audio/amr";
				break;
			default:
				break;
			}

			midiIS = getClass().getResourceAsStream("/" + resourceName);

			player = Manager.createPlayer(midiIS, mime_type);
			
			// Realizing and then prefetching acquires the resources up front, so a later start has
			// less delay.
			player.realize();
			player.prefetch();
			
			if(loopCount!=1)
				player.setLoopCount(loopCount);
			}catch(Exception e)
			{
				// Loading failures are ignored
			} finally {
				// The stream is closed whether or not the player was built.
				try {
					if (midiIS != null)
						midiIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
