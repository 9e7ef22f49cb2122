/*
 * Builds, once in the static initializer, lists of skin indices into Skin.all. Three passes run in
 * order. The first takes skins in neither Skin.skinSprites nor Skin.skinIds, the second those in
 * skinSprites in Skin.all order, and the third those in skinIds sorted by DisplayOrderComparator.
 * Each list keeps this pass order, and the name prefix country_, scifi_ or misc_ picks the list.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.Skin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SkinCategory {
	COUNTRIES_1,
	COUNTRIES_2,
	SCIFI,
	MISC_1,
	MISC_2,
	MISC_3;
	
	public final static SkinCategory[] allCategories = SkinCategory.values();
	public final static List<Integer> countryIds = new ArrayList<>();
	public final static List<Integer> countryIdsOverflow = new ArrayList<>();
	public final static List<Integer> scifiIds = new ArrayList<>();
	public final static List<Integer> miscIds = new ArrayList<>();
	public final static List<Integer> miscIdsOverflow = new ArrayList<>();
	public final static List<Integer> miscIdsExtra = new ArrayList<>();
	static {
		{
			List allSkins = Arrays.asList(Skin.all);
			for (int priority = 0; priority < 3; priority++) {
				Skin[] skinList = Skin.all;
				if (priority == 2) {
					skinList = Skin.skinIds.keySet().toArray(new Skin[] {});
					Arrays.sort(skinList, new DisplayOrderComparator());
				}
				for (int skinIdx = 0; skinIdx < skinList.length; skinIdx++) {
					Skin skin = skinList[skinIdx];
					boolean isStandardSkin = Skin.skinSprites.containsKey(skin);
					boolean isExtraSkin = Skin.skinIds.containsKey(skin);
					if (priority == 0 && (isStandardSkin || isExtraSkin)) {
						continue; // default set only
					}
					if (priority == 1 && !isStandardSkin) {
						continue; // all standard ones
					}
					if (priority == 2 && !isExtraSkin) {
						continue; // all extra
					}
					int id = allSkins.indexOf(skin);
					String name = skin.toString();
					if (name.startsWith("country_")) {
						// Countries fill 50 slots, then spill into the overflow list without
						// limit.
						if (countryIds.size() < 50) {
							countryIds.add(id);
						} else {
							countryIdsOverflow.add(id);
						}
					} else if (name.startsWith("scifi_")) {
						scifiIds.add(id);
					} else if (name.startsWith("misc_")) {
						// Misc skins fill three lists of 50 each. With 170 misc skins, the first
						// 150 fill the lists 50, 50 and 50, and the last 20 are dropped.
						if (miscIds.size() < 50) {
							miscIds.add(id);
						} else if (miscIdsOverflow.size() < 50) {
							miscIdsOverflow.add(id);
						} else if (miscIdsExtra.size() < 50) {
							miscIdsExtra.add(id);
						}
					}
				}
			}
		}
	}
}
