/*
 * Catalogue of skins whose lookup tables are built once, when the enum loads. skinIds gives a
 * numeric id to some of the skins, skinSprites links six skins to an Achievement, and premiumSkins
 * is derived from the ids. The static block runs after the constant and field initializers,
 * because static initialization follows textual order, so the maps exist before it fills them. The
 * constants hold no data of their own; everything beyond the name lives in these maps.
 */
package zenvivo.nebulous.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public enum Skin
{
  /**
   * ordinal() follows declaration position, so inserting a constant mid-list shifts the ordinal of
   * every later one; misc_none has no id and is not premium.
   */
  misc_none,
  
  misc_8ball,
  misc_circuit,
  misc_glossyball,
  misc_lu,
  misc_matrix,
  misc_paint,
  misc_soccer,
  misc_warning,
  misc_yinyang,
  
  misc_doge,
  misc_waffle,
  misc_clock,
  misc_no_smoking,
  misc_pig,
  misc_turtle,
  misc_hell_doge,
  
  misc_polkadots,
  misc_polkadots2,
  
  misc_wheel,
  misc_compass,
  misc_sanik,
  misc_radiation,
  misc_radar,
  misc_creeper,
  misc_biohazard,
  misc_lambda,
  misc_tesla,
  misc_cheshire,
  misc_jack,
  misc_colors,
  misc_baseball,
  misc_basketball,
  misc_beachball,
  misc_doom,
  misc_euro,
  misc_eye,
  misc_grumpy,
  misc_lightning,
  misc_pball,
  misc_penny,
  misc_peppermint,
  misc_pineapple,
  misc_poker,
  misc_record,
  misc_wheatley,
  misc_clouds,
  misc_crop,
  misc_sauron,
  misc_ship,
  misc_wheel_car,
  misc_zerg,
  misc_rose,
  misc_cd,
  misc_chute,
  misc_astro,
  misc_chess,
  misc_sign,
  misc_trollface,
  misc_megustaxcf,
  misc_y,
  misc_dragonball,
  misc_stained,
  misc_stained2,
  misc_bauble,
  misc_camo,
  misc_bulb,
  misc_spiderweb,
  misc_rain,
  misc_chomp_1,
  misc_snow,
  
  /**
   * No code here reads the scifi_ or country_ prefixes; the grouping exists only in the names.
   */
  scifi_mercury,
  scifi_venus,
  scifi_earth,
  scifi_mars,
  scifi_saturn,
  scifi_jupiter,
  scifi_neptune,
  scifi_moon,
  scifi_planet1,
  scifi_planet2,
  scifi_planet3,
  scifi_pluto,
  scifi_sun,
  scifi_planet,
  scifi_deathstar,
  scifi_pastry_cat,
  scifi_galaxy,
  scifi_dust,
  
  country_australia,
  country_austria,
  country_belgium,
  country_brazil,
  country_bulgaria,
  country_canada,
  country_china,
  country_finland,
  country_france,
  country_germany,
  country_greece,
  country_india,
  country_italy,
  country_japan,
  country_mexico,
  country_netherlands,
  country_norway,
  country_poland,
  country_romania,
  country_russia,
  country_south_africa,
  country_southkorea,
  country_spain,
  country_sweden,
  country_turkey,
  country_uk,
  country_ukraine,
  country_usa,
  country_columbia,
  country_ecuador,
  country_ireland,
  country_puerto_rico,
  country_argentina,
  country_denmark,
  country_egypt,
  country_peru,
  country_portugal,
  country_georgia,
  country_morocco,
  country_croatia,
  country_israel,
  country_pakistan,
  country_bosnia,
  country_chile,
  country_dr,
  country_hungary,
  country_philipines,
  country_venezuela,
  country_trinidad,
  country_costarica,
  country_scotlan,
  country_belaruse,
  country_serbia,
  country_slovakia,
  country_tunisia,
  country_iran,
  country_thailand,
  country_switzerland,
  country_algeria,
  country_newzealand,
  country_lithuania,
  country_jamaica,
  country_guatemala,
  country_lebanon,
  country_albania,
  country_macedonia,
  country_latvia,
  country_azerbaijan,
  country_estonia,
  country_czech,
  country_wales,
  country_armenia,
  country_cuba,
  country_england,
  country_kazakhstan,
  country_iceland,
  country_indonesia,
  country_panama,
  country_cyprus,
  country_moldova,
  country_montenegro,
  country_honduras,
  country_elsalvador,
  country_uruguay,
  country_iraq,
  country_saudiaarabia,
  
  misc_awesome,
  misc_pug,
  misc_panda,
  misc_biblethump,
  
  misc_saw,
  /**
   * These two countries are declared among misc skins, which sets their ordinal and their place in
   * all, not any grouping.
   */
  country_bolivia,
  country_jordan,
  misc_penguin,
  misc_heart,
  misc_circuit_2,
  misc_cookie,
  misc_hourglass,
  misc_mona,
  misc_pointer,
  misc_shield,
  scifi_dust_blue,
  scifi_dust_red,
  country_bahrain,
  misc_pizza,
  misc_burger,
  misc_donut,
  misc_dragon,
  misc_seal,
  misc_woofer,
  misc_spiral,
  misc_spiral_2,
  misc_round,
  misc_devil_alien,
  misc_comet,
  misc_lightning_ball,
  misc_foxy,
  scifi_plasma,
  scifi_comet,
  misc_tennis,
  misc_atom,
  
  misc_cat,
  misc_dandelion,
  misc_lion,
  misc_potatocorn,
  misc_ourboros,
  misc_discoball;
  
  /**
   * values() copies the array on each call; all is built once and shared, so any write into it is
   * seen by every user.
   */
  public static final Skin[] all = Skin.values();
  /**
   * Filled only by the static block: each skin with an id of 50 or more, plus misc_donut.
   */
  public static final HashSet<Skin> premiumSkins = new HashSet<Skin>();
  /**
   * Sparse: get returns null for a skin without an entry, so callers must check before unboxing.
   */
  public static final Map<Skin, Integer> skinIds = new HashMap();
  /**
   * Six skins are tied to an Achievement; misc_donut is here and is also added to premiumSkins.
   */
  public static final Map<Skin, Achievement> skinSprites = new HashMap();
  public static final Map<Skin, String> skinNames = new HashMap();
  
  static {
    skinSprites.put(misc_hell_doge, Achievement.DOGE_POUND);
    skinSprites.put(misc_polkadots, Achievement.DOT_NIBBLER);
    skinSprites.put(misc_polkadots2, Achievement.DOT_MUNCHER);
    skinSprites.put(misc_donut, Achievement.DOT_EATER);
    skinSprites.put(misc_spiral, Achievement.DOT_GORMANDIZER);
    skinSprites.put(misc_dragon, Achievement.EXPERT_NEBULATOR);
    
    // Ids are not consecutive and do not follow declaration order, e.g. scifi_sun has 9, between
    // misc_biohazard and misc_lambda; 51 and many higher values are unassigned.
    skinIds.put(misc_wheel, 2);
    skinIds.put(misc_compass, 3);
    skinIds.put(misc_sanik, 4);
    skinIds.put(misc_radiation, 5);
    skinIds.put(misc_radar, 6);
    skinIds.put(misc_creeper, 7);
    skinIds.put(misc_biohazard, 8);
    skinIds.put(scifi_sun, 9);
    skinIds.put(misc_lambda, 10);
    skinIds.put(misc_tesla, 11);
    skinIds.put(scifi_planet, 12);
    skinIds.put(misc_cheshire, 13);
    skinIds.put(scifi_deathstar, 14);
    skinIds.put(misc_jack, 15);
    skinIds.put(misc_colors, 16);
    skinIds.put(misc_baseball, 17);
    skinIds.put(misc_basketball, 18);
    skinIds.put(misc_beachball, 19);
    skinIds.put(misc_doom, 20);
    skinIds.put(misc_euro, 21);
    skinIds.put(misc_eye, 22);
    skinIds.put(misc_grumpy, 23);
    skinIds.put(misc_lightning, 24);
    skinIds.put(misc_pball, 25);
    skinIds.put(misc_penny, 26);
    skinIds.put(misc_peppermint, 27);
    skinIds.put(misc_pineapple, 28);
    skinIds.put(misc_poker, 29);
    skinIds.put(misc_record, 30);
    skinIds.put(misc_wheatley, 31);
    skinIds.put(misc_clouds, 32);
    skinIds.put(misc_crop, 33);
    skinIds.put(misc_sauron, 34);
    skinIds.put(misc_ship, 35);
    skinIds.put(misc_wheel_car, 36);
    skinIds.put(misc_zerg, 37);
    skinIds.put(misc_rose, 38);
    skinIds.put(misc_cd, 39);
    skinIds.put(misc_chute, 40);
    skinIds.put(misc_astro, 41);
    skinIds.put(misc_chess, 42);
    skinIds.put(misc_sign, 43);
    skinIds.put(misc_trollface, 44);
    skinIds.put(misc_megustaxcf, 45);
    skinIds.put(misc_y, 46);
    skinIds.put(misc_dragonball, 47);
    skinIds.put(misc_stained, 48);
    skinIds.put(misc_stained2, 49);
    // misc_stained2 at 49 is the last non-premium id; misc_bauble at 50 is the first premium one.
    skinIds.put(misc_bauble, 50);
    skinIds.put(misc_saw, 52);
    skinIds.put(scifi_pastry_cat, 55);
    skinIds.put(misc_woofer, 58);
    skinIds.put(misc_camo, 60);
    skinIds.put(scifi_dust_blue, 63);
    skinIds.put(misc_bulb, 65);
    skinIds.put(scifi_galaxy, 70);
    skinIds.put(misc_hourglass, 73);
    skinIds.put(misc_spiderweb, 75);
    skinIds.put(scifi_dust_red, 77);
    skinIds.put(misc_rain, 80);
    skinIds.put(misc_heart, 82);
    skinIds.put(misc_chomp_1, 85);
    skinIds.put(misc_circuit_2, 87);
    skinIds.put(scifi_dust, 90);
    skinIds.put(misc_pointer, 93);
    skinIds.put(misc_snow, 95);
    skinIds.put(scifi_comet, 97);
    skinIds.put(misc_spiral_2, 100);
    skinIds.put(misc_discoball, 102);
    skinIds.put(scifi_plasma, 105);
    skinIds.put(misc_lightning_ball, 110);
    // 115 is the largest id assigned here.
    skinIds.put(misc_ourboros, 115);
    
    // Walks all so each skin is checked once; a null id, as for misc_none, means the skin is not
    // premium.
    for (Skin skin : all) {
      Integer id = skinIds.get(skin);
      // The null check comes first to avoid an unboxing NullPointerException; e.g. misc_saw with
      // 52 is premium and misc_stained2 with 49 is not.
      if (id != null && id.intValue() >= 50) {
        premiumSkins.add(skin);
      }
    }
    // misc_donut has no id, so the loop skips it and it is added here; as this is a set, a second
    // add would change nothing.
    premiumSkins.add(misc_donut);
  }
}
