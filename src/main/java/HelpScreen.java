/*
 * Shows a scrollable key-help text in Chinese or English, chosen by
 * CabinLevelScreen.dialogLanguage, and sets StateManager.stateId to 3 on OK. setup fills lines for
 * that language and resets scrolling. Each update call takes one key, adjusts scrollIndex, draws
 * the arrows and every line from scrollIndex down, then draws the banner. drawY carries the pen
 * position from one wrapped line to the next and is put back to 20 after each frame.
 */
import java.util.Vector;

public final class HelpScreen extends GameState
{  
  /** 文字字串儲存. */
  public Vector lines = new Vector();
  /** 目前捲動到的行. */
  public int scrollIndex = 0;
  /** 繪製文字的Y座標. */
  public int drawY=0;
  
  public final void load()
  {
    
  }
  
  public final void setup()
  {
    // Resetting here means reopening help always starts at the first line.
    scrollIndex = 0;
    
    lines = new Vector();
    
    if (CabinLevelScreen.dialogLanguage==0) {// 0中文, 其他英文
      lines.addElement("按鍵說明");
      lines.addElement("=======");
      lines.addElement("#0~#9:對應人物之數字");
      lines.addElement("上 and 2:向上移動");
      lines.addElement("下 and 8:向下移動");
      lines.addElement("左 and 4:向左移動");
      lines.addElement("右 and 6:向右移動");
      lines.addElement("Fire and 5:射擊");
      lines.addElement("左軟鍵:OK");
      lines.addElement("右軟鍵:RESTART");
      lines.addElement("  ");
      lines.addElement("  ");
      lines.addElement("完整遊戲說明:");
      lines.addElement("http://www.gamesite.example/gym/tw");
      lines.addElement("=======");
      lines.addElement("範例工作室發行");
      lines.addElement("客服資訊:");
      lines.addElement("service@publisher.example");
      lines.addElement("02-00000000");
      lines.addElement("上班日10:00~19:00");
      lines.addElement("http://www.publisher.example");
      
    }
    else {
      lines.addElement("How to Play");
      lines.addElement("=======");
      lines.addElement("#0~#9: Number mapping to answer");
      lines.addElement("UP    and 2  : Move up");
      lines.addElement("DOWN  and 8  : Move down");
      lines.addElement("LEFT  and 4  : Move left");
      lines.addElement("RIGHT and 6  : Move right");
      lines.addElement("Fire  and 5  : shoot");
      lines.addElement("LEFT SOFTKEY : OK");
      lines.addElement("RIGHT SOFTKEY: RESTART");
      lines.addElement("  ");
      lines.addElement("  ");
      lines.addElement("GAME INTRO:");
      lines.addElement("=======");
      lines.addElement("http://www.gamesite.example/gym/ww");
    }
    
    // Rows start 20 pixels down, leaving room for the up arrow drawn at y 2.
    drawY = 20;

  }// end setup()
  
  public final void update(int input)
  {
    GameView.acceptInput(input);
    
    int recordHeight = Renderer.font.getHeight();
    // This is how many rows fit below the 20-pixel top margin; a 208-pixel screen with a 16-pixel
    // font gives (208-20)/16 = 11.
    int totalScreenNum = (Renderer.screenHeight-20) / (recordHeight);
    int totalRecord = lines.size();

    try
    {
      // Returns before drawing, so the frame that leaves help paints nothing here.
      if (GameView.isOkKey(input)) {// 離開說明
        StateManager.stateId = 3;
        return;
      }

      switch (input) {
      // 50 and 1 are Canvas.KEY_NUM2 and Canvas.UP; 56 and 6 below are KEY_NUM8 and DOWN, the keys
      // listed in the text.
      case 50:
      case 1:
          if (scrollIndex > 0)
          scrollIndex--;
          break;
      case 56:
      case 6:
          // The bottom limit lets the list scroll four rows past a full last screen: 21 lines with
          // 11 per screen stop at index 14.
          if (scrollIndex < (totalRecord - totalScreenNum + 4))
          scrollIndex++;
          break;
      }

      fillBackground(Renderer.backgroundColor);

      if (totalScreenNum < totalRecord) {// 可捲動時畫出上下箭頭
                Renderer.fillTriangleUp
                (Renderer.screenWidth/2, 2, 10,
                Renderer.textColor
                  );
                Renderer.fillTriangleDown
                (Renderer.screenWidth/2, Renderer.screenHeight-10, 10,
                Renderer.textColor
                  );
      } // end if

      // Every remaining line is drawn, even below the screen bottom; drawWrapped returns the y for
      // the next row.
      for (int i = scrollIndex; i < totalRecord; ++i) {
        drawY = drawWrapped((String) lines.elementAt(i), 0, drawY);

      }

      // Reset so the next frame starts again at the top margin.
      drawY = 20;
      Renderer.drawBannerLeft((byte)4,
              false);

    } catch (Exception ex) {
      // ignore
      
    }
  }

  /*
   * draw all words with wrap it at the end of line.
   */
  private int drawWrapped(String str, int x, int y) {

    // A line no wider than the screen is drawn as is. Otherwise it breaks at the first character
    // that overflows, and the rest is wrapped recursively.
    if (Renderer.font.stringWidth(str) <= Renderer.screenWidth)
    {// 直接輸出.
      Renderer.graphics.drawString(str, x, y, 0);
      y += Renderer.font.getHeight();//新行
      return y;

    } else {
      // 找適合的斷行位置
      int width = 0;
      // The widths add up character by character. At the first character that pushes past the
      // screen width, the text before it becomes one row and the rest is drawn from the next row
      // by recursion, whose y is returned.
      char[] chars = str.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        width += Renderer.font.charWidth(chars[i]);

        if (width > Renderer.screenWidth) {
          // print this line
          Renderer.graphics.drawString(str.substring(x, i), 0,
                  y, 0);
          y += Renderer.font.getHeight();//新行

          // print next line
          str = str.substring(i);
          y = drawWrapped(str, x, y);

          break;
        }
      }
    }
    return y;
  }//

  private static void fillBackground(int bgColor) {
    Renderer.fillRectColor(0, 0, Renderer.screenWidth, Renderer.screenHeight, bgColor);
  }
  
  public final void stop()
  {
  }
  
}// end final class HelpScreen
