import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精靈物件, 由圖像或部分圖像顯示而成。
 */
public final class Sprite2  {
    
    /** 目前的 frame 序列索引.
     * <P>語法 0 ~ n-1 */
    public int frame;
    
    /** 精靈的x座標。
     */
    public int posX;
    
    /** 精靈的y座標。
     */
    public int posY;
    
    /**
     * frameCount counts cells in the image. frame indexes frameSequence, not cells.
     */
    private int frameHeight;
    private int frameWidth;
    private int frameCount;
    
    /////////////////// 繪圖相關
    
    /** 圖像。*/
    private Image image;
    
    /** frame數列.
     * 語法 0 ~ n-1
     */
    private int[] frameSequence;
    
    /** 錨點。
     */
    private int anchorX, anchorY;
    
    /** 圖像變換值 (0~7).
     */
    private int transform = 0;
    
    /** 精靈物件是否可見。當精靈不可見時，將不會被任何畫面所繪製。  */
    public boolean visible = true;
    
    /** 標記用旗標 (答案標記會設定), 目前沒有任何地方讀取。 */
    public boolean pinned;
    
    /**
     * 建構物件。
     */
    public Sprite2() {
        // With a null image, setImage returns quietly and leaves an empty sprite that paints
        // nothing.
        this(null,0,0);
    }

    /**
     * 建構物件。
     * 
     * @param image
     *            Image image圖片內容。
     */
    public Sprite2(Image image) {
        this (image,
                image == null ? 0 : image.getWidth(),
                image == null ? 0 : image.getHeight());
    }

    /** 設定原始影像。
     * 
     * @param image
     * @param frameWidth
     *          單一角色寬度。
     * @param frameHeight
     *          單一角色高度。
     */
    public Sprite2(Image image, int frameWidth, int frameHeight) {

        // frameWidth and frameHeight must divide the image size exactly. For example, a 120 px
        // wide sheet with 4 frames needs frameWidth 30.
        setImage(image, frameWidth, frameHeight);

    }

    /**
     * @param x
     * @param y
     */
    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * @param posX
     * @param posY
     */
    private void setAnchoredPosition(int posX, int posY) {
        setPosition(posX - getAnchorOffsetX(), posY - getAnchorOffsetY());
    }

    /** 圖片反向, set Transform
     * 
     * @param transform
     */
    public final void setTransform(int transform) {

        // The anchored point stays fixed across the change. With anchor 0,0 and a 30 px frame,
        // going from transform 0 to 2 moves posX 30 left.
        int anchoredX = getAnchoredX();
        int anchoredY = getAnchoredY();

        // change the rotation
        this.transform = transform;

        // update the bounds
        setAnchoredPosition(anchoredX, anchoredY);

    }

    /**
     * @param image
     * @param frameWidth
     *            每一格(frame)的寬度。
     * @param frameHeight
     */
    public final void setImage(Image image, int frameWidth, int frameHeight) {

        // The old cell count decides whether the current sequence can still be used.
        int prevValidFrames = frameCount;

        try {
            setImageInternal(image, frameWidth, frameHeight);
        } catch (NullPointerException e) {
            // The internal state is already cleared, so a null image leaves an empty sprite and
            // the position is untouched.
            return;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // if the previous frame sequence is not compatible with the
        // new image, reset to the default sequence
        if (((prevValidFrames == 0) && (frameCount > 0))
                || (frameCount < prevValidFrames)) {
            // The sequence is reset only when going from no cells to some, or when the cell count
            // shrinks. If it grows, the old sequence and frame are kept.
            setFrameIndices(null);
        }

        // update x and y to accommodate for the new cell size
        setAnchoredPosition(getAnchoredX(), getAnchoredY());

    }

    /**
     * 設定frame序列值運作.
     * 
     * @param sequence
     *            Sequence 值; 為 null 時使用預設序列。
     * @throws <CITE>ArrayIndexOutOfBoundsException</CITE>
     *                陣列值超出 0 ~ frame 數-1。
     * @throws <CITE>IllegalArgumentException</CITE>
     *                陣列為空。
     */
    public final void setFrameIndices(int[] sequence) {
        
        // default to the identity sequence
        frame = 0;

        // null builds the identity sequence 0..n-1. frame is reset to 0 in every case.
        if (sequence == null) {
            if (frameCount > 0) {

                frameSequence = new int[frameCount];
                for (int i = 0; i < frameSequence.length; i++) {
                    frameSequence[i] = i;
                }
            } else {
                frameSequence = null;
            }

        } else {
            // make sure the new sequence is valid
            int numFrames = sequence.length;
            if (numFrames == 0) {
                throw new IllegalArgumentException();
            }

            // Every entry must lie in 0..frameCount-1. A rejected sequence leaves the old one in
            // place, but frame is already 0.
            int maxFrame = frameCount - 1;
            for (int i = 0; i < numFrames; ++i) {
                int cell = sequence[i];
                if ((cell < 0) || (cell > maxFrame)) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }

            // the new frame sequence is valid, so allocate space for it
            // and copy the sequence over
            frameSequence = new int[numFrames];
            // A copy is stored, so later changes to the caller's array have no effect.
            System.arraycopy(sequence, 0, frameSequence, 0, numFrames);

        }

    }

    /**
     * Returns the number of valid animation frames in this Sprite, i.e.
     * the length of the cycle.
     * @return <CITE>int</CITE>
     */
    public final int getFrameCount() {
        // This counts sequence entries, not image cells.
        return frameSequence == null ? 0 : frameSequence.length;
    }

    /**
     * 指定進度值。
     * 
     * @param frameSequenceIndex
     *            指定值。
     * @throws <CITE>IndexOutOfBoundsException</CITE>
     *             超出界線。
     */
    public final void setFrame(int frameSequenceIndex) {
        
        // With no sequence, any index is accepted and frame becomes 0.
        if (frameSequence == null) {
            frame = 0;
            return;
        }
        
        if ((frameSequenceIndex < 0)
                || (frameSequenceIndex >= getFrameCount())) {
            throw new IndexOutOfBoundsException();
        }

        frame = frameSequenceIndex;

    }

    /**
     * @param img
     * @param cellWidth
     * @param cellHeight
     */
    private void setImageInternal
        (Image img, int cellWidth, int cellHeight) {
        
        if (img == null) {
            image = null;
            frameWidth = 0;
            frameHeight = 0;
            frameCount = 0;
            frame = 0;
            frameSequence = null;
            throw new NullPointerException();
        }

        // This is checked before any field changes, so an invalid size leaves the previous image
        // intact.
        if ((cellWidth < 1) || (cellHeight < 1)
                || (img.getWidth() % cellWidth != 0)
                || (img.getHeight() % cellHeight != 0)) {
            throw new IllegalArgumentException();
        }

        image = img;
        frameWidth = cellWidth;
        frameHeight = cellHeight;

        int cellColumns = img.getWidth() / frameWidth;
        // Cells are counted row by row. For example, a 120×40 image with 30×40 cells gives 4
        // columns × 1 row = 4.
        int numCells = cellColumns * (img.getHeight() / frameHeight);
        this.frameCount = numCells;
        
    }

    /**
     * getAnchoredX
     * @return
     */
    private int getAnchoredX() {
        return posX + getAnchorOffsetX();
    }

    /**
     * getAnchoredY
     * @return
     */
    private int getAnchoredY() {
        return posY + getAnchorOffsetY();
    }

    /**
     * Gets the width in pixels of the Sprite as transformed.
     * @return <CITE>int</CITE>
     */
    public final int getFrameWidth() {
        int w = frameWidth;

        // 90/270 度旋轉時寬高互換
        switch (transform) {
        case 4:
        case 5:
        case 6:
        case 7:
            w = frameHeight;
            break;
        }

        return w;
    }

    /**
     * 取得變換後的動畫格子高度大小。
     * 
     * @return 格子高度。
     */
    public final int getFrameHeight() {
        int h = frameHeight;

        // 90/270 度旋轉時寬高互換
        switch (transform) {
        case 4:
        case 5:
        case 6:
        case 7:
            h = frameWidth;
            break;
        }

        return h;
    }

    /**
     * @return
     */
    private int getAnchorOffsetX() {
        // This is the anchor's offset from the top-left after the transform. Mirrored axes measure
        // from the opposite edge, and 4..7 swap the axes.
        int offset = 0;

        switch (transform) {
        case 0:
            offset = anchorX;
            break;
        case 1:
            offset = anchorX;
            break;
        case 2:
            offset = frameWidth - anchorX;
            break;
        case 3:
            offset = frameWidth - anchorX;
            break;
        case 4:
            offset = anchorY;
            break;
        case 5:
            offset = frameHeight - anchorY;
            break;
        case 6:
            offset = anchorY;
            break;
        case 7:
            offset = frameHeight - anchorY;
            break;
        }

        return offset;
    }

    /**
     * @return
     */
    private int getAnchorOffsetY() {
        int offset = 0;

        switch (transform) {
        case 0:
            offset = anchorY;
            break;
        case 1:
            offset = frameHeight - anchorY;
            break;
        case 2:
            offset = anchorY;
            break;
        case 3:
            offset = frameHeight - anchorY;
            break;
        case 4:
            offset = anchorX;
            break;
        case 5:
            offset = anchorX;
            break;
        case 6:
            offset = frameWidth - anchorX;
            break;
        case 7:
            offset = frameWidth - anchorX;
            break;
        }

        return offset;
    }

    /**
     * 切換下一張圖像。
     */
    public final void nextFrame() {
        if (getFrameCount() == 0) {
            frame = 0;
        } else {
            // After the last entry the frame wraps to 0.
            if (frame == (getFrameCount() - 1)) {// 最後一格
                frame = 0;
            } else {
                ++frame;
            }
        }
    }

    /**
     * @param pDx
     *            x軸距離
     * @param pDy
     *            y軸距離
     */
    public final void move(int pDx, int pDy) {
        setPosition(posX + pDx, posY + pDy);
    }

    /**
     * 在螢幕上顯示物件。
     * 
     * @param g
     *            圖形
     */
    public final void paint(Graphics g) {
        paintAt(g, posX, posY);
    }
    
    /**
     * 在螢幕上顯示物件。圖像在顯示座標軸上x,y位置。
     * 
     * @see javax.microedition.lcdui.Graphics#drawRegion(Image ,int,int,int,int,int,int,int,int)
     * @param g 繪圖
     * @param x x座標。
     * @param y y座標。
     */
    private void paintAt(Graphics g, int x, int y) {
        if (g == null) {
            throw new NullPointerException();
        }

        // Only a null Graphics throws. An invisible or empty sprite simply draws nothing.
        if (!visible || (image == null) || (frameSequence == null)) {
            return;
        }
        
        // Sprites entirely outside the clip are skipped, using the transformed size.
        if (x + getFrameWidth() <= g.getClipX() ||
                x >= g.getClipX() + g.getClipWidth() ||
                y + getFrameHeight() <= g.getClipY() ||
                y >= g.getClipY() + g.getClipHeight()
                ) {
            return;
        }

        // The source cell is found row by row. For example, entry 5 with 4 columns gives column 1,
        // row 1.
        int idx = frameSequence[frame];
        int columns = image.getWidth() / frameWidth;
        int src_x = (idx % columns) * frameWidth;
        int src_y = (idx / columns) * frameHeight;

        // posX, posY is the top-left of the drawn frame. The anchor is not applied here.
        g.drawRegion(image, src_x, src_y, frameWidth, frameHeight,
                transform, x, y, Graphics.LEFT | Graphics.TOP);

    }

    /**
     * 碰撞檢查。兩物件間有接觸則傳回真, 否則傳回<CITE>false</CITE>。
     * 
     * @param arg
     *            畫面中另一個精靈
     * @return <CITE>boolean</CITE> true | false
     */
    public final boolean collidesWith(Sprite2 arg) {

        if (!arg.visible || !this.visible) {
            return false;
        }

        // The overlap must fall within the left third of the left-hand sprite. With 30 px frames
        // and the left sprite at x = 0, the other collides only if its x < 10. Equal x takes the
        // else branch.
        int crash = 3;// 水平只取寬度的 1/3
        boolean ok = false;
        if (this.posX > arg.posX) {
            if (this.posX - this.anchorX < arg.posX - arg.anchorX + 
                    arg.getFrameWidth() / crash
                    
                    ) {
                ok = true;
            }
        } else {
            if (this.posX - this.anchorX + this.getFrameWidth() / crash 
                      > arg.posX - arg.anchorX) {
                ok = true;
            }
        }

        if (!ok) {
            return false;
        }

        // Vertically, only the upper half of the upper sprite counts.
        crash = 2;// 垂直取高度的 1/2
        if (this.posY > arg.posY) {
            if (this.posY - this.anchorY < arg.posY - arg.anchorY + 
                    arg.getFrameHeight() / crash
                    
                    ) {
                return true;
            } else {
                return false;
            }
        } else {
            if (this.posY - this.anchorY + this.getFrameHeight() / crash > 

            arg.posY - arg.anchorY) {
                return true;
            } else {
                return false;
            }
        }

    }// end

}// end final class Sprite2
