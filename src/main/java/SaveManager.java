/**
 * Class that stores and manipulates persistent data to RMS.
 */
public final class SaveManager
{
	/**
	 * Matrix of saved cell data.
	 */
	public static byte [][] cells = new byte [9][3];
	public static boolean loaded = false;

	private static byte [] packState()
	{
		// Bytes 0 to 26 hold cells row by row, with [i][k] at i*3+k, followed by one byte per
		// flag, 1 for true and 0 for false.
		byte [] b = new byte [27 + CabinLevelScreen.flags.length];
		for (int i = 0; i < cells.length; i++)
		{
			for (int k = 0; k < 3; k++)
			{
				b [i * 3 + k] = cells [i] [k];
			}
		}
		for (int i = 0; i < CabinLevelScreen.flags.length; i++)
		{
			b [27 + i] = CabinLevelScreen.flags [i] ? (byte) 1 : (byte) 0;
		}
		return b;
	}

	private static void unpackState(byte [] b)
	{
		int t = 0;
		// The cell count is taken as the record length minus the current flag count, so it assumes
		// flags has the same length as when saved.
		for (int i = 0; i < b.length - CabinLevelScreen.flags.length; i++)
		{
			t = i / 3;
			cells [t] [i % 3] = b [i];
		}
		for (int i = 0; i < CabinLevelScreen.flags.length; i++)
		{
			// Only a byte of exactly 1 reads as true.
			CabinLevelScreen.flags [i] = b [27 + i] == 1;
		}
	}

	/**
	 * Save current state to persistent storage system.
	 */
	public final void save()
	{
		try
		{
			RecordStoreUtil rs = new RecordStoreUtil ();
			String recordName = "gym";
			byte [] raw = packState ();
			rs.saveRecord (raw, recordName);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Load state from persistent storage system.
	 */
	public final void load()
	{
		if (!loaded)
		{
			try
			{
				// Set before reading, so a failed load is not retried. With no record, loadRecord
				// returns null, the unpack throws, and cells and flags keep their values.
				loaded = true;
				RecordStoreUtil rs = new RecordStoreUtil ();
				String recordName = "gym";
				unpackState (rs.loadRecord (recordName));
			}
			catch (Exception e)
			{
			}
		}
	}
}
