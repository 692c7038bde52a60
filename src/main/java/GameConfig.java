import java.util.Vector;

public final class GameConfig
{
  public Vector sprites=new Vector();
  public Vector events = new Vector();
  public byte buffer[] = new byte[9];
  public byte extra[] = null;
  public byte count = 2 ;
  /**
   * bytes and args are sized from count when the object is built, so changing count later does not
   * resize them.
   */
  public byte bytes[] = new byte[count];
  public boolean args[] = new boolean[count];
  public String converse = null;
  public static byte defaultWidth=60;
  public static byte heightRange = 60;
  public byte sdata = -1;
  public byte mode=0;
}
