package zenvivo.nebulous.classic.model;

/**
 * Four scope constants: GLOBAL, RELATIVE, GLOBAL_CLAN and MY_CLAN.
 */
public enum ScoreboardScope {
	GLOBAL,
	RELATIVE,
	GLOBAL_CLAN,
	MY_CLAN;
}
