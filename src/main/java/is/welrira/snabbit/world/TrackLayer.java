package is.welrira.snabbit.world;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One layer of a survival section: block ids for the section's rows, width ids a row. Each row it
 * lays its non-zero ids over what the layers before it laid.
 */
public class TrackLayer {
	private final int[] data;
	private final int rows;
	private final int width;
	private int nextRow;

	public TrackLayer(JSONArray jArray, int rows, int width) throws JSONException {
		this.rows = rows;
		this.width = width;
		data = new int[rows * width];
		for (int i = 0; i < data.length && i < jArray.length(); i++)
			data[i] = jArray.getInt(i);
	}

	public void tickOnNextRow(int[] array) {
		int start = (nextRow % rows) * width;
		for (int c = 0; c < width && c < array.length; c++)
			if (data[start + c] != 0)
				array[c] = data[start + c];
		nextRow++;
	}

	public void resetLayer() {
		nextRow = 0;
	}
}
