/*
 * Drives one play-through of the snake game on a fixed-step clock. The engine's per-frame update
 * feeds elapsed time into tick, which accumulates it and fires tock once a full step has passed or
 * a turn forces one. Each tock picks up the item under the head, checks for a solid block ahead,
 * moves the snake and applies any speed change queued by speed-up or slow-down blocks. Taps are
 * queued by addTap and carried out as turns inside tick, with a grace window near the end of a
 * step. Score, counters and the shared GameVars state are updated along the way, and endGame hands
 * the finished run to the level and the summary screen.
 */
package is.welrira.snabbit.gamelogic;

import android.graphics.Point;
import android.util.Log;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.DynamicTrack;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.TrackSection;

import java.util.Random;

import org.anddev.andengine.entity.Entity;

public class Run extends Entity {
	public boolean ended = false;
	public boolean succeeded = false;
	public boolean paused = true;

	public boolean postLimbo;
	public boolean hideLastBlock;
	public boolean endAnimation;
	public Snake snake;
	private int moveBaseScore = 5;
	private int bonusBaseScore = 25;
	private int taps = 0;
	/**
	 * Set when a turn, or a postponed pre-limbo turn, happened in the current step; tock clears it
	 * at the end, so at most one turn is taken per step.
	 */
	private boolean turnedThisTock = false;
	/**
	 * Seconds at the end of a step during which a pending turn may be postponed by
	 * hasPreLimboPath; setSpeed replaces it.
	 */
	private float preLimboDT = 0.083333336F;
	private float postLimboDT = 0.083333336F;
	/**
	 * Seconds since the last blue gem was eaten; each gem resets it to 0, and it is compared
	 * against GEMCOMBOBREAKER to keep or restart the combo.
	 */
	private float gemComboAccuDT;
	public float dtPerTock;
	private float realDTPerTock;
	/**
	 * Time collected towards the next tock; tock subtracts dtPerTock and keeps the rest, so 0.18 s
	 * against 0.1667 s carries about 0.013 s into the next step.
	 */
	public float accuDT;
	public double accuDTTotal;
	boolean colliding;
	private float multiplier = 1;
	/**
	 * Direction of the last accepted tap; addTap(int) only accepts the opposite direction and then
	 * flips this.
	 */
	private int tapDir;
	private float delayTillStart;
	private boolean survival;

	Runnable resetRunnable = new Runnable() {
		public void run() {
			reset();
		}
	};
	/**
	 * Row where the next track section begins; it starts at 0 and grows by each entered section's
	 * row count.
	 */
	private int nextSectionChangeRow;
	private TrackSection section;
	private SRPoint tempPoint = new SRPoint();
	private Random rnd = new Random();
	private int endAnimationCounter;
	private int gemCombo = 0;
	private int preLimboMiracles;
	private int postLimboAccuDT;
	private int postLimboMiracles;

	/**
	 * A non-null dynamic track marks a survival run. GameVars is reset and GameVars.run is set
	 * before the Snake is built, and the snake has to exist before tapDir and lookToNextStar read
	 * it.
	 */
	public Run() {
		DynamicTrack t = GameVars.world.getDynamicTrack();
		if (t != null) {
			section = t.getCurrentSection();
			survival = true;
		} else {
			survival = false;
		}

		baseSpeed = DEFAULT_SPEED;
		setSpeed(baseSpeed);

		GameVars.resetRun(this);
		GameVars.camera.resetPos();
		GameVars.world.refetchStartBlocks();

		GameVars.run = this;
		snake = new Snake(this);
		attachChild(snake);
		attachChild(snake.particleSystem);
		tapDir = snake.direction;
		delayTillStart = 1;
		lookToNextStar();
	}

	private static final int SCORE_STAR = 300;
	private static final int SCORE_DIAMOND = 2000;
	public int score;
	public int itemsConsumed;
	public int diamonds;
	public int steps;
	private int speed;
	private int turbo;
	private int stars;
	public int gemsConsumed;
	public int rubiesConsumed;
	public int crush;
	public int crash;
	public int focus;
	public int candy;
	public int turns;
	private static final float GEMCOMBOBREAKER = 2;
	private static final int GEMCOMBOFORLIFE = 12;
	private static final int DEFAULT_SPEED = 2;
	private int baseSpeed;

	/**
	 * Queues one turn only when none is pending, so repeated taps within one step collapse into
	 * one.
	 */
	public void addTap() {
		if (taps == 0) {
			taps++;
		}
	}

	/**
	 * Accepts a tap only when none is pending and it points opposite to the last accepted one:
	 * with tapDir 1, newDir -1 is queued and tapDir becomes -1, while a second -1 is ignored.
	 */
	public void addTap(int newDir) {
		if (newDir == -tapDir && taps == 0) {
			taps++;
			tapDir *= -1;
		}
	}

	private boolean hasPreLimboPath() {
		// check for path1
		SRPoint currentTarget = snake.target;
		SRPoint firstTurnTarget = new SRPoint();
		firstTurnTarget.setToOffsetOfOtherPoint(snake.point, 1, -snake.direction);
		SRPoint nextTurnTarget = new SRPoint();
		nextTurnTarget.setToOffsetOfOtherPoint(firstTurnTarget, 1, snake.direction);

		Block ctb = GameVars.world.getBlock(currentTarget);
		Block ftb = GameVars.world.getBlock(firstTurnTarget);
		Block ntb = GameVars.world.getBlock(nextTurnTarget);

		// True only when the current target and the cell two offsets on are open while the cell
		// the turn would enter is solid, so turning now would hit a block but going straight keeps
		// the turn available.
		return ctb.hp <= 0 && ntb.hp <= 0 && ftb.hp > 0;
	}

	private void missBlocks() {
	}

	/**
	 * Survival adds a flat 10 points per row; otherwise the row scores SCORE_PER_ROW times the
	 * multiplier, which is then recomputed from speed. At speed 2 it becomes 1.0 (10 points), at
	 * speed 4 it is 1.3; a turn halves it, so the row right after a turn at speed 2 scores 5.
	 */
	private void move() {
		snake.move();
		if (survival) {
			setScore(score + moveBaseScore * 2);
		} else {
			setScore((int) (score + SCORE_PER_ROW * multiplier));
		}
		multiplier = 0.7f + speed * 0.15f;
		steps++;
	}

	/**
	 * nextInt can be negative, but a remainder of 0 still counts either way, so the chance stays
	 * about one in modulus.
	 */
	private boolean randomlyOneIn(int modulus) {
		return rnd.nextInt() % modulus == 0;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The frame that finishes the start delay does not tick; ticking and child updates stop
		// while paused or once the snake has fewer than one life.
		if (delayTillStart > 0) {
			delayTillStart -= pSecondsElapsed;
		} else if ((snake == null || !(snake.lives < 1)) && !paused) {
			tick(pSecondsElapsed);
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	private void lookToNextStar() {
		Point p = GameVars.world.getClosestStar(snake.point.row, snake.point.col);
		if (p != null) {
			snake.head.lookAtX = p.x;
			snake.head.lookAtY = p.y;
			Log.d("Snabbit", "Looking at new star: (" + p.x + "," + p.y + ")");
		}
	}

	private void overBlocks() {
		// hit the block below
		Block block = GameVars.world.getBlock(snake.point);

		if (block.visible(snake.point.row, snake.point.col, false)) {
			TextureLib blockType = block.getBlockType();
			if (blockType == TextureLib.LIFE) {
				//heart
				GameVars.audioManager.playHeart();
				block.setHP(0);
				setCandy(candy + 1);
				setItemsConsumed(itemsConsumed + 1);
				snake.grow();
				snake.head.addChewing();
			} else if (blockType == TextureLib.BLUEGEM) {
				block.setHP(0);
				snake.head.addChewing();
				setGemsConsumed(gemsConsumed + 1);
				setItemsConsumed(itemsConsumed + 1);

				GameVars.player.addGems(1);
				GameVars.activity.updateHudOnUiThread(true);

				// increase gem combo counter
				if (gemComboAccuDT < GEMCOMBOBREAKER) {
					gemCombo++;
					if (gemCombo >= GEMCOMBOFORLIFE) {
						GameVars.audioManager.playHeart();
						snake.grow();
						gemCombo = 0;
					}
				} else {
					gemCombo = 1;
				}
				gemComboAccuDT = 0;

			} else if (blockType == TextureLib.SPEEDUP) {
				GameVars.audioManager.playSpeedUp();
				setTurbo(turbo + 1);
				speedUp();
			} else if (blockType == TextureLib.SLOWDOWN) {
				GameVars.audioManager.playSlowDown();
				setFocus(focus + 1);
				slowDown();
			} else if (blockType == TextureLib.STAR) {
				if (!survival) {
					setScore(score + SCORE_STAR);
				}
				stars++;
				GameVars.activity.addStarToHud(stars);
				block.setHP(0);
				lookToNextStar();
				snake.head.addChewing();
			} else if (blockType == TextureLib.DIAMOND) {
				if (!survival) {
					setScore(score + SCORE_DIAMOND);
				}
				GameVars.audioManager.playDiamond();
				diamonds++;
				block.setHP(0);
			} else if (blockType == TextureLib.GOAL) {
				if (!endAnimation) {
					GameVars.audioManager.playFinish();
					endGame(true);
				}
			}
		}
	}

	private void slowDown() {
		// baseSpeed stays within 1..11. It reaches speed only at the end of the next tock.
		baseSpeed = Math.max(baseSpeed - 1, 1);
	}

	/**
	 * Capped at 11, a speed that setSpeed handles by keeping the previous timing.
	 */
	private void speedUp() {
		baseSpeed = Math.min(baseSpeed + 1, 11);
	}

	private static final int SCORE_PER_ROW = 10;

	/**
	 * A failed run removes the snake at once, while a successful one first plays the finish
	 * animation. The level is updated only for successful or survival runs, but the summary is
	 * always shown.
	 */
	void endGame(boolean successful) {
		if (successful) {
			startFinishAnimation();
		} else {
			setIgnoreUpdate(true);
			detachChild(snake);
			setIgnoreUpdate(false);
		}
		this.ended = true;
		this.succeeded = successful;
		if (successful || survival) {
			GameVars.currentLevel.updateWithRun(this);
		}

		GameVars.activity.summaryWithRun(this, successful, survival);
	}

	/**
	 * Raises speed by 2, or by 1 above speed 5 (2 becomes 4), and runs 30 tocks of autopilot
	 * before tock detaches the snake.
	 */
	void startFinishAnimation() {
		int extra = speed > 5 ? 1 : 2;
		baseSpeed = speed + extra;
		setSpeed(speed + extra);
		taps = 0;
		endAnimation = true;
		endAnimationCounter = 30;
	}

	private void applyTurbo() {
	}

	public int currentTock;

	public void tick(float dt) {
		if (paused) {
			return;
		}
		accuDT += dt;
		accuDTTotal += dt;
		// Time still accumulates after the run has ended, but only the finish animation keeps
		// stepping.
		if (ended && !endAnimation) {
			return;
		}
		gemComboAccuDT += dt;

		boolean forceTock = (accuDT >= realDTPerTock);
		if (taps > 0 && !turnedThisTock) {
			if (postLimbo) {
				forceTock = true;
			}
			// check if still time to turn out of preLimbo
			if (accuDT > (realDTPerTock - preLimboDT) && hasPreLimboPath()) {
				turnedThisTock = true;
				preLimboMiracles++;
			} else {
				turn();
				// not surviving turn
				if (colliding) {
					// Because forceTock is already set, the tock at the end of this call subtracts
					// dtPerTock and leaves accuDT at 0.
					forceTock = true;
					// make sure we tock on next tick
					accuDT = dtPerTock;
				}
			}
		}
		// add dt to extra dt
		if (postLimbo) {
			postLimboAccuDT += dt;
		}
		// if we're postlimbo and have enough dt, tock
		if (postLimbo && accuDT >= postLimboDT) {
			forceTock = true;
		}

		// While blocked, lives drain in proportion to elapsed step time, and a fractional life
		// drains only down to the next whole number: lives 2.3 with dt/dtPerTock 0.5 shrinks by
		// 0.3 to 2.0.
		if (colliding) {
			if (snake.lives == (int) snake.lives) {
				snake.shrink(dt / dtPerTock);
			} else {
				snake.shrink(Math.min(snake.lives - (int) snake.lives, dt / dtPerTock));
			}
		}

		if (forceTock) {
			tock();
		}
	}

	private void tock() {

		if (snake.point.row == GameVars.HIDE_THUMBS_ROW) {
			GameVars.activity.hideThumbsOnUiThread();
		}

		// During the finish animation each step counts down and sometimes taps when the side cell
		// is clear; at 0 the snake is detached and the animation ends.
		if (endAnimation) {
			if (snake != null) {
				endAnimationCounter--;
				if (randomlyOneIn(3) && !turnIsDangerous()) {
					addTap();
				}
				if (endAnimationCounter == 0) {
					setIgnoreUpdate(true);
					detachChild(snake);
					setIgnoreUpdate(false);
					endAnimation = false;
				}
			}
		}

		boolean pl = false;
		currentTock++;
		// Subtracts one step, keeping the leftover time, and makes dtPerTock the next threshold.
		accuDT -= (pl ? postLimboDT : dtPerTock);
		realDTPerTock = dtPerTock - (pl ? postLimboAccuDT : 0);
		hideLastBlock = false;
		if (postLimbo) {
			postLimbo = false;
			pl = true;
			if (turnedThisTock) {
				postLimboMiracles++;
			}
		} else {
			if (!colliding) {
				missBlocks();
				overBlocks();
				DynamicTrack track = GameVars.world.getDynamicTrack();
				if (track != null) {
					int row = snake.point.row;
					// Crossing the boundary row enters the section at that row and moves the
					// boundary forward by its length.
					if (row >= nextSectionChangeRow) {
						enterSection(track.getSectionAtRow(row));
					}
				}
				// canEnterPostLimbo returns false while its disable flag is set, so this branch
				// does not start post-limbo.
				if (!turnedThisTock && canEnterPostLimbo()) {
					postLimbo = true;
				}
			}
		}

		if (postLimbo) {
			Log.d("Snake Race", "POSTLiMBO!");
		}
		// A blocked snake stays in place this step; tryHitBlock also plays the pickup effects for
		// the target cell.
		colliding = postLimbo ? false : tryHitBlock();

		// moving logic
		if (!postLimbo) {
			if (!colliding) {
				move();
			}
		}

		boolean autoTap = false;

		// Finish-animation autopilot: facing a solid block it turns, and if the side cell is solid
		// too it decides by coin flip.
		if (endAnimation) {
			if (GameVars.world.getBlock(snake.target).hp > 0) {
				if (turnIsDangerous()) {
					autoTap = rnd.nextBoolean();
				} else {
					autoTap = true;
				}
			}
		}

		if (autoTap) {
			taps++;
			tapDir *= -1;
		}
		snake.growing = false;
		snake.shrinking = false;
		turnedThisTock = false;
		// reset all complex state
		if (speed != baseSpeed) {
			setSpeed(baseSpeed);
		}
		if (!pl) {
			postLimboAccuDT = 0;
		}
	}

	/**
	 * Checks the cell beside the target on the turn side; a missing block counts as clear.
	 */
	private boolean turnIsDangerous() {
		Block b = GameVars.world.getBlock(tempPoint.setToOffsetOfOtherPoint(snake.target, 0, -snake.direction));
		return b != null && b.hp > 0;
	}

	private boolean canEnterPostLimbo() {
		boolean disable = true; // postlimbo is switched off
		if (!disable) {
			SRPoint altTarget = new SRPoint().setToOffsetOfOtherPoint(snake.point, 1, -snake.direction);

			Block path1 = GameVars.world.getBlock(snake.target);
			Block path2 = GameVars.world.getBlock(altTarget);

			boolean path1safe = path1.hp <= 0;
			boolean path2safe = path2.hp <= 0;

			return path2safe && !path1safe;
		} else {
			return false;
		}
	}

	private void enterSection(TrackSection newSection) {
		this.section = newSection;
		nextSectionChangeRow += newSection.numberOfRows;
		Log.d("Checkpointbug", "New Section." + newSection + " Checkpoint " + newSection.hasCheckpoint());
		if (newSection.hasCheckpoint()) {
			Log.d("Checkpointbug", "New Section with CHECKPOINT!");
			setCheckpoints(checkpoints + 1);
		}
	}

	public int checkpoints;

	/**
	 * Gem and star effects fire when the target is checked. A blinking block with a pending toggle
	 * is first settled to its current state, and if it is open the snake passes. Solid blocks are
	 * cleared during the finish animation; otherwise they crack and count a crash, and at speed 9
	 * a block under 10 hp breaks instead of stopping the snake.
	 */
	private boolean tryHitBlock() {
		/*
		 *	BLOCKHIT!
		 * Returns true if the snake collides with the target block and has to stop.
		 */
		Block b = GameVars.world.getBlock(snake.target);
		boolean hit = false;

		if (b.blockType == TextureLib.BLUEGEM) {
			GameVars.audioManager.playGem(gemComboAccuDT > GEMCOMBOBREAKER ? 0 : gemCombo);
			GameVars.particleManager.showGemCombo(b.getX(), b.getY(), 0.4F);
		}
		if (b.blockType == TextureLib.STAR) {
			GameVars.audioManager.playStar(stars);
			GameVars.particleManager.starBurst(b.getX(), b.getY());
		}

		if (b.blinkBlock && b.toggleAfter > 0) {
			// resolve blinkstate
			b.visible(snake.target.row, snake.target.col, true);
			boolean solid = b.blinkState;
			// reset toggle because we'll hit the block
			b.toggleAfter = 0;
			b.forceState(solid);

			if (!solid) {
				return false;
			}
		}

		if (b.hp > 0) {
			if (endAnimation) {
				b.hp = 0;
			} else {
				// hit sound
				if (b.blockType == TextureLib.METAL) {
					GameVars.audioManager.playMetal();
				} else if (b.blockType == TextureLib.ROCK) {
					GameVars.audioManager.playRock();
				} else if (b.blockType == TextureLib.DIRT) {
					GameVars.audioManager.playRock();
				}

				// hit
				b.crack(snake.direction);
				setCrash(crash + 1);

				if (speed == 9 && b.hp < 10) {
					b.hp = 0;
				} else {
					hit = true;
				}
			}
		}
		return hit;
	}

	/**
	 * Uses up one queued tap, halves the multiplier for the next move and turns the snake; no turn
	 * sound plays during the finish animation.
	 */
	private void turn() {
		if (!endAnimation) {
			GameVars.audioManager.playTurn(snake.direction == -1);
		}

		if (taps > 0) {
			taps--;
		}
		multiplier *= 0.5;
		turnedThisTock = true;
		setTurns(turns + 1);
		snake.turn();
	}

	/**
	 * Timing counts in 1/60 s frames: speed 2 is 10 frames ≈ 0.167 s per tock, speed 9 is 2
	 * frames. Values 10 to 12 keep the previous timing, -1 gives 0.25 s, and anything else
	 * unlisted gives 1 s.
	 */
	private void setSpeed(int newSpeed) {
		boolean debugspeed = false;
		if (debugspeed) {
			dtPerTock = 0.5f;
			return;
		} else {
			// speed is stored even for 10 to 12, which keep the previous dtPerTock, so getSpeed
			// and the camera see the new value.
			speed = newSpeed;
			Log.d("Snabbit", "New speed " + newSpeed);
			final float dtIphoneFrame = 0.016666668F;

			switch (newSpeed) {
			case 12:
			case 11:
			case 10:
				// keeps the previous timing
				break;
			case 9:
			case 8:
				dtPerTock = dtIphoneFrame * 2;
				preLimboDT = dtIphoneFrame;
				postLimboDT = dtIphoneFrame;
				break;
			case 7:
				dtPerTock = dtIphoneFrame * 3;
				preLimboDT = dtIphoneFrame * 2;
				postLimboDT = dtIphoneFrame * 2;
				break;
			case 6:
				dtPerTock = dtIphoneFrame * 4;
				preLimboDT = dtIphoneFrame * 2;
				postLimboDT = dtIphoneFrame * 2;
				break;
			case 5:
				dtPerTock = dtIphoneFrame * 5;
				preLimboDT = dtIphoneFrame * 2;
				postLimboDT = dtIphoneFrame * 2;
				break;
			case 4:
				dtPerTock = dtIphoneFrame * 6;
				preLimboDT = dtIphoneFrame * 2;
				postLimboDT = dtIphoneFrame * 2;
				break;
			case 3:
				dtPerTock = dtIphoneFrame * 7;
				preLimboDT = dtIphoneFrame * 2;
				postLimboDT = dtIphoneFrame * 2;
				break;
			case 2:
				dtPerTock = dtIphoneFrame * 10;
				preLimboDT = 0.05f;
				postLimboDT = 0.05f;
				break;
			case 1:
				dtPerTock = dtIphoneFrame * 14;
				preLimboDT = 0.05f;
				postLimboDT = 0.05f;
				break;
			case -1:
				dtPerTock = 0.25f;
				break;
			default:
				dtPerTock = 1;
			}

			realDTPerTock = dtPerTock;
		}
	}

	private void setCandy(int candy) {
		this.candy = candy;
	}

	private void setTurns(int turns) {
		this.turns = turns;
	}

	private void setTurbo(int turbo) {
		this.turbo = turbo;
	}

	private void setCrush(int crush) {
		this.crush = crush;
	}

	private void setCrash(int crash) {
		this.crash = crash;
	}

	private void setFocus(int focus) {
		this.focus = focus;
	}

	/**
	 * Score is frozen during the finish animation, so autopilot moves and pickups add nothing.
	 */
	private void setScore(int score) {
		if (!endAnimation) {
			this.score = score;
			GameVars.activity.updateScoreHud(score);
		}
	}

	private void setCheckpoints(int checkpoints) {
		this.checkpoints = checkpoints;
	}

	private void setItemsConsumed(int count) {
		this.itemsConsumed = count;
	}

	private void setGemsConsumed(int count) {
		this.gemsConsumed = count;
	}

	public int getSpeed() {
		return speed;
	}

	public int getStars() {
		return stars;
	}

	public int getScore() {
		return score;
	}

	public void resetOnUpdate() {
		GameVars.activity.runOnUpdateThread(resetRunnable);
	}

	/**
	 * Detaches the snake and its particle system while updates are suspended, then resets the
	 * entity.
	 */
	@Override
	public void reset() {
		endAnimation = false;
		setIgnoreUpdate(true);
		detachChild(snake);
		this.detachChild(snake.particleSystem);
		super.reset();
		setIgnoreUpdate(false);
	}

	public boolean isSurvival() {
		return survival;
	}
}
