package is.welrira.snabbit;

/** A cell of the grid: absolute row and column (in half-block units) */
public class SRPoint {
	public int row;
	public int col;

	public SRPoint() {
	}

	public SRPoint(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public SRPoint setToOffsetOfOtherPoint(SRPoint p, int dRow, int dCol) {
		row = p.row + dRow;
		col = p.col + dCol;
		return this;
	}
}
