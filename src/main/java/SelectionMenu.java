/*
 * Keeps a two-level cursor over a Vector of ItemRenderer rows: menuIndex picks the row and
 * subIndex the choice within the current row, and both wrap at their ends.
 */
import java.util.Vector;

public abstract class SelectionMenu {

    public byte menuIndex;
    public byte subIndex;
    public Vector items;

    public SelectionMenu() {
        this.menuIndex = 0;
        this.subIndex = 0;
        this.items = new Vector();
    }

    /**
     * Each direction takes a small action code or a digit character: 1 or '2' steps menuIndex back
     * and 6 or '8' steps it forward. 2 or '4' and 5 or '6' change subIndex and copy it into the
     * current row's selected. subIndex is not reset when the row changes, and items must not be
     * empty.
     */
    public final void moveCursor(int action) {
        if (action == -1) {
            return;
        }
        final ItemRenderer item = (ItemRenderer) this.items.elementAt(menuIndex);
        switch (action) {
            case 1:
            case '2':
                --this.menuIndex;
                if (this.menuIndex < 0) {
                    this.menuIndex = (byte) (this.items.size() - 1);
                }
                break;
            case 6:
            case '8':
                ++this.menuIndex;
                if (this.menuIndex > this.items.size() - 1) {
                    this.menuIndex = 0;
                    break;
                }
                break;
            case 2:
            case '4':
                --this.subIndex;
                if (this.subIndex < 0) {
                    this.subIndex = (byte) (item.items.size() - 1);
                }
                item.selected = this.subIndex;
                break;
            case 5:
            case '6':
                ++this.subIndex;
                if (this.subIndex > item.items.size() - 1) {
                    this.subIndex = 0;
                }
                item.selected = this.subIndex;
                break;
        }
    }
}
