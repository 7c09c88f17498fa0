package is.welrira.snabbit.gamelogic;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;

import org.anddev.andengine.entity.Entity;

/**
 * The snake: it stands on point and moves one row up and one column sideways a step, to target.
 * Its lives are a float so that pushing against a block drains them gradually; under one life it
 * is dead and the run ends.
 */
public class Snake extends Entity {
	private static final int START_COL = 16;
	private static final float START_LIVES = 3;
	private static final float CHEW_TIME = 0.3f;

	/** The head: where it looks (the next star) and how long it still chews */
	public static class Head extends Entity {
		public float lookAtX;
		public float lookAtY;
		public float chewing;

		public void addChewing() {
			chewing += CHEW_TIME;
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			super.onManagedUpdate(pSecondsElapsed);
			chewing = Math.max(0, chewing - pSecondsElapsed);
		}
	}

	private final Run run;
	public final SRPoint point = new SRPoint(0, START_COL);
	public final SRPoint target = new SRPoint();
	public int direction = 1;
	public float lives = START_LIVES;
	public final Head head = new Head();
	public final Entity particleSystem = new Entity();
	public boolean dead;
	public boolean growing;
	public boolean shrinking;
	public float cameraY;
	public float cameraYOffset;

	public Snake(Run run) {
		this.run = run;
		target.setToOffsetOfOtherPoint(point, 1, direction);
		attachChild(head);
		placeHead();
	}

	public void move() {
		point.setToOffsetOfOtherPoint(target, 0, 0);
		target.setToOffsetOfOtherPoint(point, 1, direction);
		placeHead();
	}

	public void turn() {
		direction = -direction;
		target.setToOffsetOfOtherPoint(point, 1, direction);
	}

	public void grow() {
		lives++;
		growing = true;
	}

	public void shrink(float amount) {
		lives -= amount;
		shrinking = true;
		if (lives < 1 && !dead) {
			dead = true;
			run.endGame(false);
		}
	}

	private void placeHead() {
		float half = GameVars.blockSize / 2;
		head.setPosition(point.col * half, point.row * half);
		particleSystem.setPosition(head.getX(), head.getY());
		cameraY = head.getY();
	}
}
