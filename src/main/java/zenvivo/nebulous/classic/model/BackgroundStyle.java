/*
 * Background style constants; all caches one values() array for reuse.
 */
package zenvivo.nebulous.classic.model;

public enum BackgroundStyle {
	SPACE_DARK,
	GRID_DARK,
	GRID_WHITE,
	NONE;
	
	public static final BackgroundStyle[] all = BackgroundStyle.values();
}
