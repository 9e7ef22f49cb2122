/*
 * Defines the fixed catalogue of achievements as shared constants, each with an id, a title,
 * objective text, a target figure and a reward. Java runs static initialisers top to bottom, so
 * the constants are built first. The first static block then groups them into per-category tier
 * lists, and the second copies every tier into ALL and indexes ALL by id in BY_ID. Ids 0 to 43 are
 * assigned in the same order the tiers are appended, so ALL.get(i) has achievementId i for each of
 * the 44 entries. Equality and hashing use only the id.
 */
package zenvivo.nebulous.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances behave as values: every instance field is final and is set once by the constructor.
 */
public class Achievement implements Serializable {

    /**
     * In the dot tier the target is a dot count, and the reward is half of it up to Dot
     * Gormandizer.
     */
    public static final Achievement DOT_NIBBLER = new Achievement(0, "Dot Nibbler ", "Absorb 50 dots.",50, 25 );
    public static final Achievement DOT_MUNCHER = new Achievement(1, "Dot Muncher ", "Absorb 300 dots.",300, 150 );
    public static final Achievement DOT_EATER = new Achievement(2, "Dot Eater", "Absorb 1,000 dots.",1000, 500 );
    public static final Achievement DOT_GULPER = new Achievement(3, "Dot Gulper", "Absorb 5,000 dots.",5000, 2500 );
    public static final Achievement DOT_GOBBLER = new Achievement(4, "Dot Gobbler", "Absorb 10,000 dots.",10000, 5000 );
    public static final Achievement DOT_DEVOURER = new Achievement(5, "Dot Devourer", "Absorb 50,000 dots.",50000, 25000 );
    public static final Achievement DOT_GORMANDIZER = new Achievement(6, "Dot Gormandizer", "Absorb 100,000 dots.",100000, 50000 );
    public static final Achievement DOT_SOMMELIER = new Achievement(7, "Dot Sommelier", "Absorb 1,000,000 dots.",1000000, 100000 );

    /**
     * The target here is a blob count, and the reward doubles up to 8,000, then rises by 4,000 per
     * level.
     */
    public static final Achievement QUADRA_GULP    = new Achievement(8  , "Quadra Gulp"    , "Absorb 4 blobs quickly.",4, 1000 );
    public static final Achievement MULTI_GULP     = new Achievement(9  , "Multi Gulp"     , "Absorb 8 blobs quickly.",8, 2000 );
    public static final Achievement MEGA_GULP      = new Achievement(10 , "Mega Gulp"      , "Absorb 16 blobs quickly.",16, 4000 );
    public static final Achievement ULTRA_GULP     = new Achievement(11 , "Ultra Gulp"     , "Absorb 24 blobs quickly.",24, 8000 );
    public static final Achievement MONSTER_GULP   = new Achievement(12 , "Monster Gulp"   , "Absorb 32 blobs quickly.",32, 12000 );
    public static final Achievement LUDICROUS_GULP = new Achievement(13 , "Ludicrous Gulp" , "Absorb 40 blobs quickly.",40, 16000 );

    /**
     * The target is a count of player blobs absorbed without restarting.
     */
    public static final Achievement BLOBICIDE    = new Achievement(14 , "Blobicide"    , "Absorb 8 player blobs without restarting.",8, 500 );
    public static final Achievement BLOBTROCITY  = new Achievement(15 , "Blobtrocity"  , "Absorb 16 player blobs without restarting.",16, 1000 );
    public static final Achievement BLOBACCRE    = new Achievement(16 , "Blobaccre"    , "Absorb 32 player blobs without restarting.",32, 2000 );
    public static final Achievement BLOBASTROPHE = new Achievement(17 , "Blobastrophe" , "Absorb 48 player blobs without restarting.",48, 3000 );
    public static final Achievement BLOBIHILATION= new Achievement(18 , "Blobihilation", "Absorb 80 player blobs without restarting.",80, 5000 );
    public static final Achievement BLOBAGEDDON  = new Achievement(19 , "Blobageddon"  , "Absorb 160 player blobs without restarting.",160, 10000 );
    public static final Achievement BLOBOCALYPSE = new Achievement(20 , "Blobocalypse" , "Absorb 240 player blobs without restarting.",240, 20000 );

    /**
     * In the score tier the target is the score to reach, and each reward is exactly twice its
     * target.
     */
    public static final Achievement EXPERIENCED_NEBULATOR  = new Achievement(21 , "Experienced Nebulator"   , "Reach a score of 1,000.", 1000, 2000 );
    public static final Achievement EXPERT_NEBULATOR  = new Achievement(22 , "Expert Nebulator"   , "Reach a score of 5,000.", 5000, 10000 );
    public static final Achievement MASTER_NEBULATOR  = new Achievement(23 , "Master Nebulator"   , "Reach a score of 10,000.", 10000, 20000 );
    public static final Achievement GRAND_MASTER_NEBULATOR  = new Achievement(24 , "Grand Master Nebulator"   , "Reach a score of 15,000.", 15000, 30000 );
    public static final Achievement IMPOSSIBLE  = new Achievement(25 , "Impossible"   , "Reach a score of 20,000.", 20000, 40000 );

    public static final Achievement PERFECTION = new Achievement(26 , "Perfection"   , "Reach a score of 10,000 without losing any blobs.", 10000, 30000 );
    public static final Achievement SINGLE_HANDEDLY = new Achievement(27 , "Single-Handedly"   , "Reach a score of 5,000 without splitting or ejecting.", 5000, 20000 );

    // Mechanics
    public static final Achievement DODGEY = new Achievement(28 , "Dodgey"   , "Play 5 minutes straight without colliding with a black hole.", 1000 * 60 * 5, 5000 );
    /**
     * Timed targets are in milliseconds: 1000 * 60 * 5 is 300,000, or five minutes, and the
     * Survivalist target below is 1,200,000, or twenty minutes.
     */
    public static final Achievement SELF_CONTAINED = new Achievement(29 , "Self-Contained"   , "Play 5 minutes straight without losing any blobs.", 1000 * 60 * 5, 5000 );
    public static final Achievement SURVIVALIST = new Achievement(30 , "Survivalist"   , "Play 20 minutes straight without restarting.", 1000 * 60 * 20, 25000 );

    /**
     * The target holds only the time limit (30,000 here, 60,000 for Rapid Ascension). The five
     * black holes and the 5,000 score appear only in the description.
     */
    public static final Achievement ULTRAMASSIVE = new Achievement(31 , "Ultramassive"   , "Absorb 5 supermassive black holes within 30 seconds of starting.", 1000 * 30, 5000 );
    public static final Achievement RAPID_ASCENSION = new Achievement(32 , "Rapid Ascension"   , "Reach a score of 5,000 within 1 minute of starting.", 1000 * 60, 15000 );
    /**
     * The target is 0, as it is for I Will Survive, because the data holds no count for a
     * single-event objective.
     */
    public static final Achievement REVENGE = new Achievement(33 , "Revenge"   , "Shoot a black hole into the last player that shot a black hole into you before restarting.", 0, 3500 );
    public static final Achievement DOGE_POUND = new Achievement(34 , "Doge Pound", "Absorb 5 doges without restarting.", 5, 1000) ;

    public static final Achievement TOTAL_DOMINATION = new Achievement(35 , "Total Domination" , "Win 500 games of any type.", 500, 100000 );

    // Game specific.
    public static final Achievement FFA_TIME_DOMINATION = new Achievement(36, "FFA Time Domination", "Win by 2,500 points in an FFA Time game.", 2500, 25000);
    public static final Achievement TEAMS_TIME_DOMINATION = new Achievement(37, "Teams Time Domination", "Win by 7,500 points in an Teams Time game.", 7500, 25000);

    /**
     * The remaining mode-specific targets are point margins or per-game scores. Each rewards
     * 25,000 except I Will Survive, which rewards 2,500.
     */
    public static final Achievement CTF_DOMINATION = new Achievement(38, "CTF Domination", "Win by 3 points in a CTF game.", 3, 25000);
    public static final Achievement CTF_HAT_TRICK = new Achievement(39, "CTF Hat-Trick", "Score 3 points in a single CTF game.", 3, 25000);

    public static final Achievement SURVIVAL_DOMINATION = new Achievement(40, "Survival Domination", "Win by 2,500 points in a Survival game.", 2500, 25000);
    public static final Achievement I_WILL_SURVIVE = new Achievement(41, "I Will Survive", "Survive but do not win a survival game.", 0, 2500);

    public static final Achievement SOCCER_DOMINATION = new Achievement(42, "Soccer Domination", "Win by 8 points in a Soccer game.", 8, 25000);
    public static final Achievement SOCCER_HAT_TRICK = new Achievement(43, "Soccer Hat-Trick", "Score 3 goals in a single Soccer game.", 3, 25000);

    /**
     * The tier lists are raw Lists, so their elements come back as Object. They are public and
     * mutable, but adding to one after class initialisation does not change ALL or BY_ID, which
     * were filled from copies.
     */
    public static final List DOT_TIER = new ArrayList();
    public static final List BLOB_GULP_TIER = new ArrayList();
    public static final List PLAYER_BLOB_TIER = new ArrayList();
    public static final List NEBULATOR_TIER = new ArrayList();
    public static final List SPECIAL_TIER = new ArrayList();

    public static final List FFA_TIER = new ArrayList();
    public static final List TEAMS_TIER = new ArrayList();
    public static final List CTF_TIER = new ArrayList();
    public static final List SURVIVAL_TIER = new ArrayList();
    public static final List SOCCER_TIER = new ArrayList();

    static {
        // In the dot, gulp, player-blob and score tiers, insertion order follows rising target, so
        // a list index gives the level within that tier.
        DOT_TIER.add(DOT_NIBBLER);
        DOT_TIER.add(DOT_MUNCHER);
        DOT_TIER.add(DOT_EATER);
        DOT_TIER.add(DOT_GULPER);
        DOT_TIER.add(DOT_GOBBLER);
        DOT_TIER.add(DOT_DEVOURER);
        DOT_TIER.add(DOT_GORMANDIZER);
        DOT_TIER.add(DOT_SOMMELIER);

        BLOB_GULP_TIER.add(QUADRA_GULP);
        BLOB_GULP_TIER.add(MULTI_GULP);
        BLOB_GULP_TIER.add(MEGA_GULP);
        BLOB_GULP_TIER.add(ULTRA_GULP);
        BLOB_GULP_TIER.add(MONSTER_GULP);
        BLOB_GULP_TIER.add(LUDICROUS_GULP);

        PLAYER_BLOB_TIER.add(BLOBICIDE);
        PLAYER_BLOB_TIER.add(BLOBTROCITY);
        PLAYER_BLOB_TIER.add(BLOBACCRE);
        PLAYER_BLOB_TIER.add(BLOBASTROPHE);
        PLAYER_BLOB_TIER.add(BLOBIHILATION);
        PLAYER_BLOB_TIER.add(BLOBAGEDDON);
        PLAYER_BLOB_TIER.add(BLOBOCALYPSE);

        NEBULATOR_TIER.add(EXPERIENCED_NEBULATOR);
        NEBULATOR_TIER.add(EXPERT_NEBULATOR);
        NEBULATOR_TIER.add(MASTER_NEBULATOR);
        NEBULATOR_TIER.add(GRAND_MASTER_NEBULATOR);
        NEBULATOR_TIER.add(IMPOSSIBLE);

        // The special tier mixes score, millisecond and count targets, so its targets cannot be
        // compared across entries.
        SPECIAL_TIER.add(PERFECTION);
        SPECIAL_TIER.add(SINGLE_HANDEDLY);
        SPECIAL_TIER.add(DODGEY);
        SPECIAL_TIER.add(SELF_CONTAINED);
        SPECIAL_TIER.add(SURVIVALIST);
        SPECIAL_TIER.add(ULTRAMASSIVE);
        SPECIAL_TIER.add(RAPID_ASCENSION);
        SPECIAL_TIER.add(REVENGE);
        SPECIAL_TIER.add(DOGE_POUND);
        SPECIAL_TIER.add(TOTAL_DOMINATION);

        // Level - Game Specific
        FFA_TIER.add(FFA_TIME_DOMINATION);
        TEAMS_TIER.add(TEAMS_TIME_DOMINATION);

        CTF_TIER.add(CTF_DOMINATION);
        CTF_TIER.add(CTF_HAT_TRICK);

        SURVIVAL_TIER.add(SURVIVAL_DOMINATION);
        SURVIVAL_TIER.add(I_WILL_SURVIVE);

        SOCCER_TIER.add(SOCCER_DOMINATION);
        SOCCER_TIER.add(SOCCER_HAT_TRICK);
    }

    /**
     * Moving the second static block above the first would copy tiers that are still empty,
     * leaving ALL and BY_ID without entries.
     */
    public static final List<Achievement> ALL = new ArrayList<Achievement>();

    public static final Map<Integer, Achievement> BY_ID = new HashMap<Integer, Achievement>();
    static {
        // addAll appends each tier's entries at this moment, in this order, which yields ids 0
        // through 43 in sequence.
        ALL.addAll(DOT_TIER);
        ALL.addAll(BLOB_GULP_TIER);
        ALL.addAll(PLAYER_BLOB_TIER);
        ALL.addAll(NEBULATOR_TIER);
        ALL.addAll(SPECIAL_TIER);
        ALL.addAll(FFA_TIER);
        ALL.addAll(TEAMS_TIER);
        ALL.addAll(CTF_TIER);
        ALL.addAll(SURVIVAL_TIER);
        ALL.addAll(SOCCER_TIER);

        for (Object o : ALL) {
            Achievement achievement = (Achievement) o;
            // A repeated id would keep only the later entry, but the 44 ids here are distinct.
            BY_ID.put(achievement.achievementId, achievement);
        }
    }

    public final int achievementId;
    public final String title;
    public final String description;   // description of the objective
    /**
     * The unit depends on the achievement: dots, blobs, score, points or milliseconds, with 0 for
     * single-event objectives.
     */
    public final int target;
    /**
     * Not derived from target; for example, Dot Sommelier pairs 1,000,000 with 100,000.
     */
    public final int reward;

    /**
     * The constructor is public, so other instances can be made. They are not in ALL or BY_ID, yet
     * they equal the catalogue entry that has the same id.
     */
    public Achievement(int achievementId, String title, String description, int target, int reward) {
        this.achievementId = achievementId;
        this.title = title;
        this.description = description;
        this.target = target;
        this.reward = reward;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two objects with id 5 are equal even if their titles or
        // targets differ.
        return o != null
                && o instanceof Achievement
                && achievementId == ((Achievement) o).achievementId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int value itself, so the hash is the id, which agrees with
        // equals.
        return ((Integer) achievementId).hashCode();
    }

}
