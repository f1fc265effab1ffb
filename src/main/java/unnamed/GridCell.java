/*
 * Holds fixed left/top/right/bottom bounds and a mutable index that starts at -1, meaning unset;
 * computeIndex derives the index from bottom and top, and matchesIndex tests it against top.
 */
package unnamed;

public final class GridCell {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public int index = -1;

    /**
     * Arguments go left, right, top, bottom, which is not the field order.
     */
    public GridCell(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getIndex() {
        return index;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public boolean matchesIndex() {
        return isIndexAt(index);
    }

    public boolean isIndexAt(int columnIndex) {
        return columnIndex != -1 && top == (columnIndex % 3) * 3;
    }

    public void setIndex(int columnIndex) {
        this.index = columnIndex;
    }

    /**
     * Example: bottom 65 and top 6 give 2*3 + 2 = 8, and isIndexAt(8) then holds because 8 % 3 * 3
     * = 6 equals top.
     */
    public void computeIndex() {
        this.index = (bottom / 30) * 3 + (top / 3);
    }

    @Override
    public String toString() {
        return index + "|" + bottom;
    }
}
