import java.util.Vector;

public final class GameConfig
{
  public Vector sprites=new Vector();
  public Vector events = new Vector();
  public byte buffer[] = new byte[9];
  public byte extraBuffer[] = null;
  public byte channelCount = 2 ;
  /**
   * channelData and channelEnabled are sized from channelCount when the object is built, so
   * changing channelCount later does not resize them.
   */
  public byte channelData[] = new byte[channelCount];
  public boolean channelEnabled[] = new boolean[channelCount];
  public String label = null;
  public static byte defaultWidth=60;
  public static byte defaultHeight = 60;
  public byte lastIndex = -1;
  public byte mode=0;
}
