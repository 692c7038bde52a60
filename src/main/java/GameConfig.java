import java.util.Vector;

public final class GameConfig
{
  public Vector cards=new Vector();
  public Vector markers = new Vector();
  public byte cardStates[] = new byte[9];
  public byte markerStates[] = null;
  public byte markerCount = 2 ;
  /**
   * targetCells and targetFound are sized from markerCount when the object is built, so
   * changing markerCount later does not resize them.
   */
  public byte targetCells[] = new byte[markerCount];
  public boolean targetFound[] = new boolean[markerCount];
  public String prompt = null;
  public static byte cellWidth=60;
  public static byte cellHeight = 60;
  public byte result = -1;
  public byte mode=0;
}
