/*
 * Empty class with no members; it has no behavior of its own.
 */
package zenvivo.nebulous.game.model;

public class PackageMarker { }
