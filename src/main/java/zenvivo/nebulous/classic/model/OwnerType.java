package zenvivo.nebulous.classic.model;

/**
 * Two owner kinds, PLAYER and CLAN, with no further state.
 */
public enum OwnerType {
	PLAYER,
	CLAN;
}
