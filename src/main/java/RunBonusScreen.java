import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Race bonus screen driven by phase: 0 help, 1 countdown, 2 race, 3 result animation, 4 reward, 5
 * wait, 6 exit. Phases 3 and 5 advance on their own through the idle timer at the end of update.
 */
public final class RunBonusScreen extends GameState {
  // 賽跑獎勵[BEGIN]
  private Random random;
  private Image background;
  private Sprite2 runner;
  private Sprite2 rival;
  /** 終點旗幟動畫. */
  private Sprite2 flag;
  /** 每次移動的步距. */
  private byte finishStep = 12;
  /** 對手每次移動的距離. */
  private int rivalStep = 0;
  /** 玩家每次移動的距離. */
  private int runnerStep = 0;
  /** 玩家的Y. */
  private int runnerY = 180;
  /** 對手的Y. */
  private int rivalY = 210;
  /** 終點的Y. */
  private int flagY = 100;
  /** 終點的X. */
  private int flagX = 100;
  
  /** 是否已起跑(旗幟動畫). */
  private boolean racing;
  /** 起跑倒數. */
  private int countdown = 3;
  public DialogRenderer dr = new DialogRenderer();
  /** 搶跑時顯示的提示圖. */
  public Image falseStartImage;
  // 賽跑獎勵[END]
  
  /** 玩家是否勝利. */
  private boolean won = true;//初始值
  /** 玩家是否搶跑. */
  private boolean falseStart = false;
  
  public int phase = 0;
  /** 啟動自動進入下一階段的計時器. */
  public boolean timerOn = false;
  /** 倒數計時器. */
  public int countTimer;
  /** 自動進入下一階段的計時器. */
  public int idleTimer;
  /** 對手起跑前的隨機延遲. */
  public static int rivalDelay = 100;
  /** 搶跑後動畫換格計時器. */
  public int animTimer;
  
  public final void load() {
  }
  
  public final void setup() {
    random = new Random();
    try {
      {// begin - Help
        DialogRenderer dr = new DialogRenderer();
        Vector msg = new Vector();
        
        if (CabinLevelScreen.dialogLanguage==0) {// 0中文, 其他英文
          msg.addElement("聽到'GO'");
          msg.addElement("就開始跑吧");
          msg.addElement(null);
          msg.addElement("按任意鍵繼續");
        }
        else {
          msg.addElement("Wait for the GO! Signal");
          msg.addElement("Then press 6,");
          msg.addElement("and win the race");
          msg.addElement(null);
          msg.addElement("Press Any Key");        
        }
        
        dr.showMessage(msg);
        
        // 顯示目前題號
        Renderer.drawText("NO "+CabinLevelScreen.roundCount,
            Renderer.screenWidth/10, // x
            Renderer.screenHeight/10, // y
            1
            );
        
        Renderer.drawBannerRight((byte)6,false);
      }// end - Help
      
      falseStartImage = GameView.loadImage("OX");
      this.background = GameView.loadImage("bg3");
      
      // These values replace the field initializers before any sprite is placed, so the initial
      // values are never used for drawing.
      int state = 1;
      this.runnerY = 126;
      this.rivalY = 155;
      this.flagY = 70;
      this.flagX = 88;
      
      {// 載入自己
        Image image = GameView.loadImage(PuzzleGenerator.mode+"_"+state);
        // The player sheet is cut into 4 equal frames. Sprite2 rejects an image whose width is not
        // a multiple of the frame width. Any failure here ends setup early and is only logged.
        this.runner = new Sprite2(image,
          (image.getWidth() / 4), image.getHeight());
        this.runner.setTransform(2);// 左右反射，修正方向
        this.runner.setPosition(2, this.runnerY);
      }
      
      int rivalMode;
      {// 載入對手
        // The rival uses a mode other than the player's, so the two racers look different.
        rivalMode = PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode});
        Image image = GameView.loadImage(rivalMode+"_"+1);
        this.rival = new Sprite2(image,
          (image.getWidth() / 4), image.getHeight());
        this.rival.setTransform(2);// 左右反射
        this.rival.setPosition(2, this.rivalY);
      }

      {// 載入終點. Flag
        // The flag takes a third mode, excluding both racers. Its sheet has 3 frames.
        Image image = GameView.loadImage
        (PuzzleGenerator.pickExcluded(new int[]{PuzzleGenerator.mode, rivalMode})// 排除自己及對手的角色
            +"_"+10);
        this.flag = new Sprite2(image,
          (image.getWidth() / 3), image.getHeight());
        this.flag.setPosition(this.flagX, this.flagY);
      }
    } catch (Exception ex) {
      System.err.println("RunBonus setState Failed ex:"+ex.toString());
    }
  }// end setup()
  
  public final void update(int input) {

    GameView.setInputEnabled(true);
    if(input!=-1)
    switch (input)
    {
    // Key 54 is '6'. One press sets runnerStep to finishStep (12), and it stays there until
    // someone finishes. The press is recorded in every phase.
    case 54:// 6 鍵: 跑
      runnerStep = this.finishStep;
      break;
    default:
      break;
    }// end switch(input)

    if (phase == 0) // 說明畫面
    {
      timerOn = false;

      if (GameView.isBackKey(input)) {
        StateManager.setLevelSelectState();
      }
      
      // 按任意鍵開始
      // The key that leaves the help is taken here, held or not, and does not count as a run.
      GameView.acceptInput(input);
      if (input != -1) {
        runnerStep = 0;
        phase++;
      }
    }
    else if (phase == 1) // 起跑前倒數
    {
      timerOn = false;
      this.checkFinish();
      // 共用繪圖
      this.drawStage();
      
      // Each countdown number lasts about 1000 ms of frame time. At 1, countdown drops only on a
      // 1-in-2 draw per second, so GO comes after a random number of extra seconds.
      if (countTimer < 1000)
      {
        this.countTimer += GameView.frameTime;
      }
      else
      {
        // 倒數到1時, 隨機決定何時喊GO
        if(this.countdown>0&&(this.countdown!=1||this.random.nextInt(2)==1)) this.countdown--;
        
        this.countTimer=0;
      }
      
      // A press recorded before GO is a false start. The player loses and the runner is swapped to
      // sheet 2, which has 3 frames.
      if(this.runnerStep>0)// 搶跑
      {//begin - 失敗處理
        this.won = false;
        this.falseStart = true;
        this.phase = 3;
        {// 自已換圖。
          // A new Sprite2 does not take the old position, so it is copied over. The new sprite
          // keeps transform 0 and is not mirrored.
          int x = this.runner.posX, y = this.runner.posY;
          Image image = GameView.loadImage(PuzzleGenerator.mode+"_"+(2));
          this.runner = new Sprite2(image,
            (image.getWidth() / 3), image.getHeight());
          this.runner.setPosition(x, y);
        }
      }//end - 失敗處理
      if(this.countdown==0&&this.phase==1)// 起跑
      {
        this.drawBanner("GO");
        this.racing = true;
        
        // 重算對手起跑前的延遲
        rivalDelay = (this.random.nextInt(4)+2) * 100;
        
        this.phase++;// 起跑中
      }
      else {
        this.drawBanner(String.valueOf(this.countdown));
      }
    }
    else if (this.phase == 2) // 起跑中
    {

      timerOn = false;
      
      if (rivalStep == 0) {// 對手尚未起跑

        // countTimer was zeroed on the tick that reached GO, so this delay counts from GO.
        if (countTimer < rivalDelay) {
          countTimer += GameView.frameTime;
        }
        else
        {
          // The rival moves 11 px per call against the player's 12. From x=2 the rival needs 14
          // moves to pass 154, and the player needs 13.
          this.rivalStep = this.finishStep - 1;
        }
        
      }
      
      this.checkFinish();
      // 共用繪圖
      this.drawStage();
      
    }
    else if (this.phase == 3) // 勝負處理動畫
    {
      // Turning on the idle timer holds the result animation for about 1200 ms before phase 4.
      timerOn = true;
      
      this.checkFinish();
      // 共用繪圖
      this.drawStage();
      
      if (this.falseStart) {
        DialogRenderer.drawWrongMark(this.falseStartImage);
      }
      
      if (this.won) {
          this.drawBanner("WIN");
      }
      else {
          this.drawBanner("LOSE");
      }
      
    }
    else if (this.phase == 4) // 顯示結果, 更新獎勵
    {
      
      timerOn = false;
      
      if (this.won)
      {
        DialogRenderer dr = new DialogRenderer();
        Vector msg = new Vector();
        
        if (CabinLevelScreen.dialogLanguage==0) {// 0中文, 其他英文
          msg.addElement("你真是飛毛腿");
          msg.addElement("太棒啦!");
        }
        else {
          msg.addElement("You are No 1");
          msg.addElement("Wonderful!");   
        }
        
        dr.showMessage(msg);

        // This block runs once because the phase moves to 5 right after it.
        ++CabinLevelScreen.successCount;
        CabinLevelScreen.increaseLives();
      }
      else {
        DialogRenderer dr = new DialogRenderer();
        Vector msg = new Vector();

        if (CabinLevelScreen.dialogLanguage==0) {// 0中文, 其他英文
          msg.addElement("真是太可惜了!");
          msg.addElement("下次要仔細聽口令喔!");
        }
        else {          
          msg.addElement("I feel so sorry.");
          msg.addElement("Next time will be better!");
        }
        
        dr.showMessage(msg);

        ++CabinLevelScreen.failCount;
        CabinLevelScreen.decreaseLives();
      }
      
      this.phase++;

    }
    else if (this.phase == 5) // 等待結果展示
    {
      timerOn = true;
    }
    else if (this.phase == 6)// 後處理
    {
      
      // exit!
      StateManager.stateId = 4;

    }

    // 一段時間後自動進入下一個phase
    if (timerOn) {
      // Each timed phase lasts about 1200 ms of frame time. The phase is capped at 6.
      if (idleTimer < 1200) {
        idleTimer += GameView.frameTime;
      } else {
        if (phase < 6)// 最多到6, 到6交回進入下一關。
          phase++;
        idleTimer = 0;// 以便重來計時
      }
    }
    
  }// end update()

  // 賽跑獎勵[BEGIN]
  /** 檢查是否有跑到終點, 並移動角色. */
  private void checkFinish()
  {
    // The finish line is x > 154. The player is checked before the rival, so if both cross in the
    // same call the rival block runs second and the result is a loss.
    if(this.runner.posX>154)
    {
      this.flag.setFrame(0);   //終止旗幟動畫
      this.runnerStep = 0;
      this.rivalStep = 0;
      this.racing=false;
      // A false starter stays the loser even after reaching the finish.
      if(!this.falseStart){// 自己沒有搶跑
      this.won = true;
      }
      this.phase = 3;
      {// 自已換圖。
        int x = this.runner.posX, y = this.runner.posY;
        Image image = GameView.loadImage(PuzzleGenerator.mode+"_"+(3));// 勝利
        this.runner = new Sprite2(image,
          (image.getWidth() / 3), image.getHeight());
        this.runner.setPosition(x, y);
      }
    }
    
    // The runner is swapped to the losing sheet. The rival sprite keeps moving only while
    // rivalStep is above zero, and rivalStep was just cleared.
    if(this.rival.posX>154)// 對手先到終點
    {
      this.flag.setFrame(0);   //終止旗幟動畫
      this.runnerStep = 0;
      this.rivalStep = 0;
      this.racing=false;
      this.won = false;
      this.phase = 3;
      {// 自已換圖。
        int x = this.runner.posX, y = this.runner.posY;
        Image image = GameView.loadImage(PuzzleGenerator.mode+"_"+(2));// 失敗
        this.runner = new Sprite2(image,
          (image.getWidth() / 3), image.getHeight());
        this.runner.setPosition(x, y);
      }
    }
    
    // Between GO and the finish the flag is pinned to frame 2 on every call.
    if(this.racing) {
      this.flag.setFrame(2);
    }
    
    if(this.rivalStep>0)
    {
      this.rival.move(this.rivalStep, 0);
      this.rival.nextFrame();
    }
    
    if (this.runnerStep>0)
    {
      // After a false start or a loss the runner stays in place and advances one frame every 500
      // ms.
      if (!this.falseStart && this.won){// 正常起跑
      this.runner.move(this.runnerStep, 0);
      this.runner.nextFrame();
      }
      else
      {// 搶跑或落敗: 原地慢慢換格
        if (animTimer < 500)
        {
          animTimer += GameView.frameTime;
        }
        else
        {
          animTimer = 0;
          this.runner.nextFrame();
        }
      }
    }
  }
  
  /** 繪製背景與角色. */
  private void drawStage()
  {
    Renderer.graphics.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);

    this.runner.paint(Renderer.graphics);
    this.rival.paint(Renderer.graphics);
    this.flag.paint(Renderer.graphics);
  }
  
  /** 在旗幟上方畫出對話框文字. */
  private void drawBanner(String text){
    // The bubble is a 45×45 rounded box whose bottom edge sits on the flag's top, shifted 40 px
    // left. A small tail two-thirds across points down.
    int boxH=45,boxW=boxH;
    int boxX = this.flag.posX-40,boxY = this.flag.posY-boxH;//起始圓座標
    
    Renderer.graphics.setColor(Renderer.textColor);
    Renderer.graphics.fillRoundRect
    (boxX,boxY, boxH,boxW, 20, 20);
    {//三角形
      Renderer.graphics.fillTriangle(boxX+boxH*2/3,boxY+boxW,
          boxX+boxH*2/3+5,boxY+boxW,
          boxX+boxH*2/3+7,boxY+boxW+5);
      
    }
    // Text is centred using upperCharWidth[0] as a fixed width per character.
    if (text!=null)
    Renderer.drawText(text,
        boxX+boxH/2-Renderer.upperCharWidth[0]*text.length()/2,
        boxY+boxW/2-8,
        0
        );
  }
  // 賽跑獎勵[END]
  
  public final void stop() {
  }
  
}// end final class RunBonusScreen
