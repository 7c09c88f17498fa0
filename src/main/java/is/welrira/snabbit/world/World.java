/*
 * Keeps a fixed ring of reusable blocks on a checkerboard grid, where half-block cells hold a
 * block only when row plus column is even, and maps absolute track rows and columns onto it by
 * modulo. onManagedUpdate pulls rows from the track as the camera climbs, repositioning and
 * retyping recycled blocks, then ticks them all; onUpdateSpriteBatch draws the slice around the
 * camera. A track must be supplied, normally through prepareWithLevel, before rows are fetched;
 * until then updates return early. In survival, hearts are thinned out by distance and remaining
 * lives.
 */
package is.welrira.snabbit.world;

import android.graphics.Point;
import android.util.Log;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.gamelogic.Run;

import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;

/** Manages the blocks of the level being played **/
public class World extends DynamicSpriteBatch {
	public static enum WorldMode { Menu, Run }
	/**
	 * Minimum gap, in absolute rows, between two hearts placed in survival.
	 */
	private static final int MIN_HEART_DISTANCE = 50;
	/**
	 * Left margin of the drawn slice in half-block columns, i.e. two whole blocks.
	 */
	private static final int BLOCKMARGIN = 4;
	public WorldMode mode = WorldMode.Menu;

	/** Rows and cols are measured in absolute terms as well as modular terms
	 *  Modular for the blocks and absolute for the track
	 */
	private int mLastRowUpdate = -1;
	private int lastFirstCol;

	private LevelMode trackMode;
	private ITrack track;

	private int blockSize;
	/**
	 * Grid step: half the texture height, so one block spans two cells each way.
	 */
	private int blockHeight;
	private int blocksInHeight;
	private int blocksInWidth;
	
	private int[] rowArray;

	/**
	 * Indexed [absolute row % blocksInHeight][absolute col % blocksInWidth]; cells whose indices
	 * differ in parity stay null.
	 */
	Block[][] blocks;

	public World() {
		super(TextureLib.spriteSheet, GameVars.blocksInHeight * 50);

		buildBlockArray(GameVars.COLS);

	}

	/**
	 * Replaces every block with an empty one; col starts at row%2 and steps by 2, so only cells
	 * with row+col even are filled.
	 */
	private void buildBlockArray(int numberOfColumns) {
		GameVars.particleManager.recycleAll();
		rowArray = new int[numberOfColumns];

		blockSize = TextureLib.ROCK.getTextureRegion().getHeight();
		GameVars.blockSize = blockSize;
		blockHeight = blockSize / 2;
		blocksInHeight = GameVars.blocksInHeight;
		blocksInWidth = numberOfColumns*2;

		blocks = new Block[blocksInHeight][blocksInWidth];
		for (int row = blocksInHeight - 1; row >= 0; row--) {
			for (int col = row%2; col < blocksInWidth; col+= 2) {
				Block b = new Block(blockHeight * col, blockHeight * row, TextureLib.NONE);
				blocks[row][col] = b;
				if((row+col) % 2 != 0)
					Log.e("Snake Race","NETHER ALERT!");
			}
		}
	}

	private void buildStars() {
	}

	private void buildParticles() {
	}

	public void setMode(WorldMode mode) {
		this.mode  = mode;
		if(mode==WorldMode.Menu)
			GameVars.particleManager.recycleAll();
	}

	/**
	 * buildBlockArray must run first so the new width is in place, and the track must be assigned
	 * before refetchStartBlocks reads from it.
	 */
	public void prepareWithLevel(Level level) {
		buildBlockArray(level.getWidth());
		mLastRowUpdate = -1;
		lastFirstCol = 0;
		track = level.track;
		track.resetTrack();
		refetchStartBlocks();
		GameVars.camera.resetPos();
	}


	private int lastSection;
	private int lastHeartPlacedAtRow;

	@Override
	protected boolean onUpdateSpriteBatch() {
		if(mode!=WorldMode.Menu) {

			final float x = GameVars.camera.getMinX();
			// Turns the camera's left edge into a half-cell column minus the margin, e.g. x=250,
			// blockSize=100 gives 2*2-4=0; the result is always even, so with row%2 as the start
			// each drawn cell has a parity that holds a block.
			final int firstCol = ((int) (x/ GameVars.blockSize)) * 2 - BLOCKMARGIN;

			for (int row = 0; row < blocksInHeight; row++) {
				for (int col = row%2; col < 38; col += 2) {
					int curColMod = firstCol + col;
					// Java's % keeps the sign, so negatives are wrapped back, e.g. -3 with width
					// 20 becomes 17.
					curColMod %= blocksInWidth;
					curColMod += curColMod<0 ? blocksInWidth : 0;
					Block cB = blocks[row][curColMod];
					if(cB==null) continue;
					float bHeight = cB.getHeight();
					float bWidth = cB.getWidth();
					// x comes from the absolute column, while y comes from the block, which
					// updateRow already set to the absolute row.
					addParticleSystems(cB, (firstCol + col) * blockHeight + 0.5f * blockHeight,
							cB.getY() + 0.5f * blockHeight);

					
					float scale = cB.getBlockScale(row,curColMod);
					// Centers the scaled sprite in its cell, e.g. width 100 at scale 0.5 shifts by
					// 25.
					float scaleOffsetX = (float) (0.5 * bWidth* (1-scale)), scaleOffsetY = (float) (0.5 * bHeight* (1-scale));

					if(cB.getBlockType()== TextureLib.STAR) {
						// Pulses stars between 0.5 and 1.0 of their scale over the run's
						// accumulated time, then recenters them.
						scale *= (float) (0.75 + 0.25 * Math.sin(GameVars.run.accuDTTotal * 5.0));
						scaleOffsetX = (float) (0.5 * bWidth* (1-scale));
						scaleOffsetY = (float) (0.5 * bHeight* (1-scale));
					}

					// Empty blocks and blocks with hp 0 are not drawn.
					if(cB.getBlockType()!= TextureLib.NONE && cB.hp!=0)
						drawWithoutChecks(cB.getTextureRegion(), (firstCol + col) * blockHeight + scaleOffsetX, cB.getY() + scaleOffsetY, bWidth, bHeight, scale, scale);
				}
			}

			return true;
		} else {
			return true;
		}

	}

	private void addParticleSystems(Block block, float x, float y) {
		if(block.blockType==TextureLib.GOAL||block.blockType==TextureLib.STAR)
			block.setParticleSystem(x,y);
	}

	private void drawSectionStart(TrackSection currentSection) {
		Log.d("Checkpointbug", "World new section."+ currentSection+" Checkpoint "+
		currentSection.hasCheckpoint());
		
		if(currentSection.hasCheckpoint()) {
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (track == null)
			return;
		float y = GameVars.camera.getMaxY();
		// Looks past the camera's top by the extra height plus 12 rows so rows are filled before
		// they come into view.
		y += GameVars.extraBlockHeight + blockHeight * 12;

		// Fetches each absolute row once, in increasing order, up to the look-ahead line; e.g.
		// blockHeight 50, y 1020 and last row 17 fetch rows 18 to 20.
		if (y >= (mLastRowUpdate + 1) * blockHeight) {
			int topRow = Math.abs((int) (y / blockHeight));
			for (int i = mLastRowUpdate + 1; i <= topRow; i++) {
				updateRow(i);
			}
			mLastRowUpdate = topRow;
		}
		if(track.getLevelMode()== LevelMode.Survival) {
			// Survival is expected to use a DynamicTrack. lastSection starts at 0, so section 0
			// doesn't trigger drawSectionStart.
			DynamicTrack dynTrack = (DynamicTrack) track;
			if(dynTrack.currentSection!=lastSection) {
				drawSectionStart(dynTrack.getCurrentSection());
				lastSection = dynTrack.currentSection;
			}
		}

		for (int i = 0, len = blocks.length; i < len; i++)
			for (int j = 0, len2 = blocks[i].length; j < len2; j++)
				if(blocks[i][j]!=null)
					blocks[i][j].tick(pSecondsElapsed);
	}

	/*
	 * Returns the block at the given point's row and col
	 */
	public Block getBlock(SRPoint point) {
		// Returns null for a cell whose row and column parities differ; a negative row fails the
		// array access, which is rethrown with the row and column.
		int colI = point.col % blocksInWidth;
		colI += colI<0? blocksInWidth : 0;

		try {

			return blocks[point.row % blocksInHeight][colI];
		} catch (Exception e) {
			throw new RuntimeException("row: " + point.row + "colI "
					+ colI + "  ERROR: " + "\n" + e.getMessage());
		}
	}

	/**
	 * Returns the live ring row, whose blocks are later reused for row + blocksInHeight.
	 */
	public Block[] getRow(int row) {// row = track index (absolute)
		return blocks[row % blocksInHeight];
	}


	/**
	 * Resets the track and places the blocks of the first rows
	 */
	public void refetchStartBlocks() {
		// Fills every ring slot with rows 0 to blocksInHeight-1 and leaves mLastRowUpdate at the
		// last, so onManagedUpdate continues from the next row.
		mLastRowUpdate = -1;
		track.resetTrack();
		for(int i=0;i<blocksInHeight;i++) {
			updateRow(i);
			mLastRowUpdate = i;
		}
	}

	/*
	 * Gets data for a row from the track
	 */
	private void updateRow(int row) {
		// The track fills the shared rowArray; both callers ask for rows in increasing order.
		int[] rowArr = track.getNextRow(rowArray, row);
		int[][] rowTimerArr = track.getTimerDataOfLastFetchedRow();

		int r = Math.abs(row) % blocksInHeight;
		for(int c = Math.abs(row)%2; c < blocksInWidth; c+=2) {
			Block b = blocks[r][c];
			if((r+c) % 2 != 0)
				Log.e("Snake Race","NETHER ALERT!");
			if(b==null) continue;
			b.setPosition(blockHeight * c, blockHeight * row);
			b.setGridPos(row, c);
			// The index wraps into the fetched array's length, e.g. length 10 and c 13 read entry
			// 3.
			TextureLib t = TextureLib.getBlockType(rowArr[c%rowArr.length]);

			//HEARTS
			if (t == TextureLib.LIFE && !placeHeart(row))
				t = TextureLib.NONE;

			b.setBlockType(t);
			// Timer data is set where a slot exists, cleared where the array exists but the slot
			// doesn't, and left as is when the track gives no timer array.
			if(rowTimerArr!=null && c<rowTimerArr.length && rowTimerArr[c]!=null)
				b.setTimerData(rowTimerArr[c]);
			else if(rowTimerArr!=null)
				b.clearTimerData();
		}
	}

	/**
	 * Outside survival, or with no snake, hearts are always kept. In survival a heart needs a row
	 * more than 50 past the last heart, or below it, then passes a draw with chance min(0.8,
	 * 15/(lives+1)^2): 0.8 up to 3 lives, 0.6 at 4, 0.15 at 9.
	 */
	private boolean placeHeart(int row) {
		boolean placed = false;
		Run run = GameVars.run;
		if(run.isSurvival() && run.snake!=null) {
			if(row-lastHeartPlacedAtRow>MIN_HEART_DISTANCE || row-lastHeartPlacedAtRow<0) {
				float chance = (float) Math.min(0.8f, 15 / Math.pow(run.snake.lives + 1, 2));
				float rnd = GameVars.rng.nextFloat();
				if(rnd<=chance) {
					lastHeartPlacedAtRow = row;
					placed = true;
				}
			}
		} else
			placed = true;
		return placed;
	}

	private void updateCol(int to, int from) {
		Log.d("Snabbit", "updateCol("+from+","+to+")");
		int fromModCol = from % blocksInWidth;
		fromModCol += fromModCol<0 ? blocksInWidth : 0;
		int toModCol = to % blocksInWidth;
		toModCol += toModCol<0 ? blocksInWidth : 0;
		Log.d("Snabbit", "fromModCol "+fromModCol+" toModCol"+toModCol);
		int blockSize = GameVars.blockSize;
		if(from>to) {
			int diff = from - to;
			for(int i=0;i<diff;i++) {
				int realCol = fromModCol - 1 -i;
				int col = realCol % blocksInWidth;
				col += col<0 ? blocksInWidth : 0;
				for(int row=col%2; row<blockHeight; row+=2) {
					Block cB = blocks[row][col];
					cB.setPosX(realCol * blockSize/2);
				}
			}
		}
		if(from<to) {
			int diff = to - from;
			for(int i=0;i<diff;i++) {
				int realCol = blocksInWidth + from + 1 + i;
				int col = realCol % blocksInWidth;
				col += col<0 ? blocksInWidth : 0;
				Log.d("Snabbit", " realCol "+realCol+" col "+col);
				for(int row=col%2; row<blockHeight; row+=2) {
					Block cB = blocks[row][col];
					cB.setPosX(realCol * blockSize/2);
				}
			}
		}
	}

    /** Gives the world a level's track before the run that plays it is made */
    public void setTrack(ITrack track) {
        this.track = track;
    }

    public ITrack getTrack() {
        return track;
    }

    public DynamicTrack getDynamicTrack() {
        return track instanceof DynamicTrack ? (DynamicTrack) track : null;
    }

    public StaticTrack getStaticTrack() {
        return track instanceof StaticTrack ? (StaticTrack) track : null;
    }

    public Point getClosestStar(int row, int col) {
        final StaticTrack statTrack = getStaticTrack();
        return statTrack==null ? null : statTrack.getClosestStar(row, col);
    }

}
