/*
 * Supplies track rows by walking through an array of TrackSection objects, each owning a run of
 * rows. getNextRow keeps a row cursor and the bounds of the current section. It moves to the next
 * section when the cursor crosses a boundary, then lets that section generate the row. Past the
 * last section the track either restarts through resetTrack or stays on the last section with
 * finished set.
 */
package is.welrira.snabbit.world;

import java.util.Random;

public class DynamicTrack implements ITrack {
	//keeps track of how far along the track we have previously generated up to
	private int currentRow;
	public int currentSection;
	public int firstRowInThisSection;
	private int firstRowInNextSection;

	
	public TrackSection[] sections;
	private int totalRows;
	
	private boolean repeat;
	public boolean finished;
	
	/**
	 * A fixed seed makes getRandomRow produce the same sequence on every run; resetRng restores
	 * it.
	 */
	private Random rng = new Random(1337); //standard seed
	
	public DynamicTrack(TrackSection[] sections, boolean repeat){
		this.repeat = repeat;
		this.sections = sections;
		resetTrack();
	}
	
	@Override
	public void resetTrack() {
		currentRow = 0;
		currentSection = 0;
		firstRowInNextSection = sections[0].numberOfRows;
		firstRowInThisSection = 0;
		finished = false;
		totalRows = 0;
		for(int i = 0; i < sections.length; i++){
			totalRows += sections[i].numberOfRows;
			sections[i].resetSection();
		}
	}

	@Override
	public int[] getNextRow(int targetArr[], int row) {
		//need to make sure we are not trying to generate more then the total rows
		row = row % totalRows;
		//generate all missing rows in between
		if(row > currentRow){
			// Skipped rows are generated one by one into the same array, so section state advances
			// row by row and only the requested row's data remains. A jump of n rows recurses n
			// deep.
			getNextRow(targetArr, row-1);
		}
		// For example, with sections of 10 and 5 rows, when currentRow reaches 10 the second
		// section becomes current and the next boundary moves to 15.
		if(currentRow >= firstRowInNextSection){
			firstRowInThisSection = firstRowInNextSection;
			currentSection++;
			if(currentSection >= sections.length){
				if(repeat){
					resetTrack();
				} else {
					finished = true;
					// Without repeat, the last section keeps generating rows; finished only flags
					// that the end was passed.
					currentSection = sections.length - 1;
				}
			} else {
				firstRowInNextSection += sections[currentSection].numberOfRows;
			}
		}
		currentRow++;
		return sections[currentSection].generateNextRow(targetArr, currentRow);
	}
	
	/*
	 * Return pseudo-random row data
	 */
	@SuppressWarnings("unused")
	public int[] getRandomRow(int row){
		int[] nRow = new int[26];
		int maxBlanks = 9;
		int candyPercent = 7;
		int birdsAndCarsPercent = 8;
		int propObstPercent = 4;			

		// Starts at column 0 on even rows and column 1 on odd rows, giving a checkerboard;
		// Math.abs keeps negative odd rows at 1.
		for (int x = Math.abs(row % 2); x < nRow.length; x+=2) { //fills every other tile, alternating per row
			int random = rng.nextInt(100);

			// With random in 0..99, values 0–8 give 2100, 94–99 give 5000, 86–93 give 3000, and
			// the rest give 1000.
			if(random < maxBlanks){	 		
				nRow[x] = 2100;
			}
			else if(random > 100 - candyPercent ){
				nRow[x] = 5000;
			}
			else if(random > 100 - candyPercent - birdsAndCarsPercent){
				nRow[x] = 3000; 
			}
			else{
				nRow[x] = 1000;
			}	
		}
		return nRow;
	}
	
	@Override
	public int[][] getTimerDataOfLastFetchedRow() {
		return null;
	}
	
	@Override
	public LevelMode getLevelMode() {
		return LevelMode.Survival;
	}
	
	public void resetRng(){
		this.rng = new Random(1337);
	}
	
	
	public TrackSection getCurrentSection(){
		return sections[currentSection];
	}
	
	/**
	 * Returns the first section whose cumulative end passes the folded row. For example, with
	 * sections of 10 and 5 rows, row 12 gives the second section.
	 */
	public TrackSection getSectionAtRow(int row){
		row = row % totalRows;
		int rowCounter = 0;
		for(TrackSection s : sections){
			rowCounter+= s.numberOfRows;
			if(rowCounter > row) return s;
		}
		return null;
	}

	

}
