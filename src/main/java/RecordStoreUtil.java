import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Reads and writes records using the Record Management System (RMS).
 */
public final class RecordStoreUtil
{
	/**
	 * Load record from RMS.
	 *
	 * @param name
	 *            Record name.
	 * @return Byte array that stores record content.
	 */
	public static byte [] loadRecord (String name)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore (name, false);
			// Only record id 1 is read; saveRecord deletes and recreates the store first, so its
			// single record is always the first one.
			return store.getRecord (1);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (store != null)
			{
				try
				{
					store.closeRecordStore ();
				}
				catch (RecordStoreNotOpenException e)
				{
					e.printStackTrace ();
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace ();
				}
			}
		}
		// Any failure, including a store that does not exist (opened with create false), returns
		// null.
		return null;
	}

	/**
	 * Save record to RMS.
	 *
	 * @param content
	 *            Byte array that stores record content.
	 * @param name
	 *            Record name.
	 */
	public static void saveRecord (byte [] content, String name)
	{
		RecordStore store = null;
		try
		{
			try
			{
				// Deleting first leaves exactly one record; a failed delete, as when no store
				// exists yet, is ignored.
				RecordStore.deleteRecordStore (name);
			}
			catch (Exception e)
			{
			}
			store = RecordStore.openRecordStore (name, true);
			// If adding fails here, the old store is already gone, so a later load returns null.
			store.addRecord (content, 0, content.length);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (store != null)
				try
				{
					store.closeRecordStore ();
				}
				catch (RecordStoreNotOpenException e)
				{
					e.printStackTrace ();
				}
				catch (RecordStoreException e)
				{
					e.printStackTrace ();
				}
		}
	}
}
