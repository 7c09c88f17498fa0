/*
 * The play modes a track reports through getLevelMode.
 */
package is.welrira.snabbit.world;

public enum LevelMode {
	Story, Survival
}
