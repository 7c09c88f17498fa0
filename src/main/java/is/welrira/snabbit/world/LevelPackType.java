/*
 * Where a pack's levels come from: built-in story packs or the community server.
 */
package is.welrira.snabbit.world;

public enum LevelPackType {
	Story, Community
}
