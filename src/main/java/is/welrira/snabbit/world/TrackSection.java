/*
 * Builds a track section from a JSON description and produces its rows one at a time. Each call
 * clears a caller-supplied buffer, passes it to every layer in array order and counts the row,
 * while resetSection rewinds that count and every layer so the section can be replayed.
 */
package is.welrira.snabbit.world;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSection {

	public int numberOfRows;

	TrackLayer[] layers;
	private int generatedRows;
	private boolean hasCheckpoint;
	private boolean hasHelpBlock;

	private int baseSpeed;
	
	private int width; //Width of all layers
	
	public TrackSection(JSONObject jObject, int width) throws JSONException {
		this.width = width;
		numberOfRows = jObject.getInt("rows");
		// Rounds an odd count up to the next even one, e.g. 7 becomes 8; the layers are built with
		// this adjusted count.
		numberOfRows += numberOfRows % 2; //even number of rows
		setBaseSpeed(jObject.getInt("baseSpeed"));
		// A missing key gives false, while rows and baseSpeed throw JSONException when absent.
		hasCheckpoint = jObject.optBoolean("hasCheckpoint");
		
		JSONArray jLayerArray = jObject.getJSONArray("layers");
		final int len = jLayerArray.length();
		layers = new TrackLayer[len];
		for(int i=0;i<len;i++) {
			JSONArray jArray = jLayerArray.getJSONArray(i);
			layers[i] = new TrackLayer(jArray, numberOfRows, width);
		}
		
	}
	
	public int[] generateNextRow(int[] array, int totalRow) {
		for(int i=0;i<array.length;i++) //Reset array to 0
		array[i] = 0;
		
		for(TrackLayer layer : layers)
			layer.tickOnNextRow(array);
		
		if(hasHelpBlock && generatedRows==9)
			array[17] = TextureLib.NONE.ID;
		
		generatedRows++;
		return array;
	}

	public int getBaseSpeed() {
		return baseSpeed;
	}

	public void setBaseSpeed(int baseSpeed) {
		this.baseSpeed = baseSpeed;
	}
	
	public boolean hasCheckpoint() {
		return hasCheckpoint;
	}

	public void resetSection() {
		generatedRows = 0;
		for(TrackLayer layer : layers)
			layer.resetLayer();
	}

}
