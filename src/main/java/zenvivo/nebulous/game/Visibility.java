/*
 * Two visibility values; values caches values() so lookups avoid a fresh array copy.
 */
package zenvivo.nebulous.game;

public enum Visibility {

	PUBLIC,
	PRIVATE,
	;

	public static final Visibility values[] = values();
}
