/*
 * Plays an intro sequence, one update per frame: load fills resources with four images and the
 * music player at index 4. update draws the first picture and starts the music, then shows two
 * picture pairs for about 2000 ms each, then draws a banner and waits for OK. On OK it releases
 * the music and switches to state 3.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Show intro pictures and text.
 */
public final class IntroState extends GameState
{
	public int frame = 0;
	public int elapsed;
	/**
	 * Applies only to frame 0; frame 1 raises it to 2000 ms.
	 */
	public int stepDuration = 1000;

	public final void load()
	{
		try
		{
			Image textImage = GameView.loadImage ("intro1");
			resources.addElement (textImage);
			
			Image introImage = GameView.loadImage ("intro2");
			resources.addElement (introImage);

			Image introTitle=GameView.loadImage ("intro2_title");
			resources.addElement (introTitle);
			
			Image introSubTitle=GameView.loadImage ("intro2_subtitle");
			resources.addElement (introSubTitle);
			
			music = new SoundManager ();
    		// Must be added fifth, because update reads the music player at index 4.
    		SoundPlayer bgm = SoundManager.loadSound ("s1.mid", 2);
			resources.addElement (bgm);
			
		}
		catch (Exception e)
		{
		}
	}

	public final void stop()
	{
	}

	public final void setup()
	{
	}

	public final void update(int key)
	{
		// Enables input and clears a key that has arrived, so a press counts once.
		GameView.acceptInput(key);
		if (frame == 0)
		{
			SoundPlayer bgm = (SoundPlayer) resources.elementAt (4);
			if (bgm != null)
			{
				music.playEffect (bgm);
			}
			Image ig = (Image) resources.elementAt (0);
			fillBackground (Renderer.textColor);
			Renderer.graphics.drawImage (ig, Renderer.screenWidth/2, Renderer.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
			// Frame 0 lasts one call and then moves straight to frame 1.
			frame++;
		}
		else if (frame == 1)
		{
			stepDuration = 2000;
			Image ig = (Image) resources.elementAt (1);
			Renderer.graphics.drawImage (ig, Renderer.screenWidth/2, Renderer.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
			ig = (Image) resources.elementAt (2);
			Renderer.graphics.drawImage (ig, Renderer.screenWidth/2, Renderer.screenHeight/2-5, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (frame == 2)
		{
			Image ig = (Image) resources.elementAt (1);
			Renderer.graphics.drawImage (ig, Renderer.screenWidth/2, Renderer.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
			ig = (Image) resources.elementAt (3);
			Renderer.graphics.drawImage (ig, Renderer.screenWidth/2, Renderer.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		}
		// elapsed grows by frameTime until stepDuration, then frame moves forward (never past 3).
		if (elapsed < stepDuration)
		{
			elapsed += GameView.frameTime;
			// Frame 3 draws only the banner, over what the buffer already holds.
			if (frame >= 3)
			{
				Renderer.drawBannerLeft ((byte) 5, true);
			}
		}
		else
		{
			if (frame < 3)
			{
				frame++;
			}
			elapsed = 0;
		}

		// OK is ignored until frame 3.
		if (GameView.isOkKey (key) && frame >= 3)
		{
			SoundPlayer bgm = (SoundPlayer) resources.elementAt (4);
			if (bgm != null)
			{
				music.releasePlayer (bgm);
			}
			StateManager.stateId = 3;
		}
	}

	private static void fillBackground(int col)
	{
		Renderer.fillRectColor (0, 0, Renderer.screenWidth, Renderer.screenHeight, col);
	}
}
