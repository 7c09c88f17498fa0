package is.welrira.snabbit.world;

import android.graphics.Point;

import is.welrira.snabbit.GameVars;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A story level's fixed grid: block ids, row after row from the start row, width ids a row. Rows
 * past the end are empty.
 */
public class StaticTrack implements ITrack {
	private final int width;
	private final int rows;
	private final int[] grid;
	private final int[][][] timers;
	private int[][] lastTimers;

	public StaticTrack(int width, String gridData) {
		this.width = width;
		String[] cells = gridData.trim().split("[,\\s]+");
		rows = cells.length / width;
		grid = new int[rows * width];
		for (int i = 0; i < grid.length; i++)
			grid[i] = Integer.parseInt(cells[i]);
		timers = new int[rows][][];
	}

	/** Keys are "row,col", values [milliseconds solid, milliseconds empty] */
	public void addTimers(JSONObject timerData) throws JSONException {
		Iterator<?> keys = timerData.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			String[] rc = key.split(",");
			int row = Integer.parseInt(rc[0].trim()), col = Integer.parseInt(rc[1].trim());
			JSONArray t = timerData.getJSONArray(key);
			int[] data = new int[] { t.getInt(0), t.getInt(1) };
			if (timers[row] == null)
				timers[row] = new int[width * 2][];
			// a row is laid twice across the world's columns
			timers[row][col] = data;
			timers[row][col + width] = data;
		}
	}

	@Override
	public void resetTrack() {
	}

	@Override
	public int[] getNextRow(int[] targetArr, int row) {
		boolean inside = row >= 0 && row < rows;
		for (int c = 0; c < targetArr.length; c++)
			targetArr[c] = inside && c < width ? grid[row * width + c] : 0;
		lastTimers = inside && timers[row] != null ? timers[row] : new int[0][];
		return targetArr;
	}

	@Override
	public int[][] getTimerDataOfLastFetchedRow() {
		return lastTimers;
	}

	@Override
	public LevelMode getLevelMode() {
		return LevelMode.Story;
	}

	/** The nearest star in the rows ahead of (row, col), in world coordinates, or null */
	public Point getClosestStar(int row, int col) {
		int half = GameVars.blockSize / 2;
		for (int r = Math.max(row + 1, 0); r < rows; r++) {
			Point best = null;
			for (int c = 0; c < width; c++) {
				if (grid[r * width + c] != TextureLib.STAR.ID)
					continue;
				int worldCol = c + Math.round((col - c) / (float) width) * width;
				if (best == null || Math.abs(worldCol * half - col * half) < Math.abs(best.x - col * half))
					best = new Point(worldCol * half, r * half);
			}
			if (best != null)
				return best;
		}
		return null;
	}
}
