package is.welrira.snabbit.world;

/** Source of the block rows of a level */
public interface ITrack {
	void resetTrack();

	/** Fills targetArr with the block ids of the given absolute row and returns it */
	int[] getNextRow(int[] targetArr, int row);

	/** Timer data per column of the row fetched last, or null when the track has none */
	int[][] getTimerDataOfLastFetchedRow();

	LevelMode getLevelMode();
}
