/**
 * Holds the mutable state of one item: position and visibility are set at construction, while
 * revealed, marked, value, frame, counter and active start from fixed defaults.
 */
public final class ItemState {
    public boolean visible;
    public int x;
    public int y;
    public boolean revealed;
    public boolean marked;
    public int value;
    public int frame;
    public int counter;
    public boolean active;

    public ItemState(final boolean visible, final int x, final int y) {
        revealed = false;
        marked = false;
        value = 0;
        frame = 0;
        counter = 0;
        active = true;
        this.visible = visible;
        this.x = x;
        this.y = y;
    }
}
