/*
 * Login provider constants; all caches one values() array for reuse.
 */
package zenvivo.nebulous.classic.model;

public enum LoginProvider {
	GOOGLE,
	GOOGLE_VIDEO;

	public static final LoginProvider[] all = LoginProvider.values();
}
