/*
 * Four map sizes declared from TINY to LARGE; sizes caches values() so index lookups avoid array
 * copies.
 */
package zenvivo.nebulous.game;

public enum MapSize {

	TINY,
	SMALL,
	NORMAL,
	LARGE,
	;

	public static final MapSize sizes[] = values();
}
