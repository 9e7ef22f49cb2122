/*
 * Models a team as a Circle of fixed radius whose colours and base position come from its type id
 * and the arena size. applyType sets these and then syncs oldX and oldY to the new position. Teams
 * order by descending score through compareScore, so sorting puts the leader first.
 */
package zenvivo.nebulous.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a team, drawn as a circle at its base.  Teams sort by descending score.
 */
public class Team extends Circle implements Comparable<Team> {

    /**
     * About 5.48.
     */
    public static final float BASE_RADIUS = (float) Math.sqrt(30);

    @Override
    public int compareTo(Team team) {
        return compareScore(team);
    }

    public int score;
    public int color;
    public int ringColor;
    public int lives = 0;
    public List members = new ArrayList();
    public String name;
    public int typeId;

    public Team(String name, int typeId, float arenaSize, GameMode gameType) {
        super(0, 0, BASE_RADIUS);
        this.name = name;
        this.typeId = typeId;
        applyType(arenaSize, gameType);
    }

    public void applyType(float arenaSize, GameMode gameType) {
        // Positions are fractions of arenaSize. With an arenaSize of 1000, type 0 sits at (100,
        // 100), or at (0, 500) in soccer, and type -1 is centred at (500, 500). Any other id
        // leaves colour and position unchanged.
        switch (typeId) {
            case -1:
                color = 0xFFCCCCCC;
                ringColor = 0xFFFFFFFF;
                x = arenaSize * .5f;
                y = arenaSize * .5f;
                break;

            case 0:
                color = 0xFF0000E2;
                ringColor = 0xFF0000FF;
                if (gameType == GameMode.SOCCER) {
                    x = arenaSize * 0;
                    y = arenaSize * .5f;
                } else {
                    x = arenaSize * .1f;
                    y = arenaSize * .1f;
                }
                break;

            case 1:
                color = 0xFF00E200;
                ringColor = 0xFF00FF00;
                if (gameType == GameMode.SOCCER) {
                    x = arenaSize * 1.0f;
                    y = arenaSize * .5f;
                } else {
                    x = arenaSize * .9f;
                    y = arenaSize * .9f;
                }
                break;

            case 2:
                color = 0xFFB20000;
                ringColor = 0xFFCF0000;
                x = arenaSize * .9f;
                y = arenaSize * .1f;
                break;

            case 3:
                color = 0xFF00E2E2;
                ringColor = 0xFF00FFFF;
                x = arenaSize * .1f;
                y = arenaSize * .9f;
                break;
        }
        // Copying the position into oldX and oldY keeps the base from animating in from where it
        // was before.
        oldX = x;
        oldY = y;
    }

    /**
     * Orders teams by descending score.
     */
    public int compareScore(Team team) {
        // Subtracts this score from the other: if this team has 30 and the other 50, the result is
        // 20, so this team sorts after it.
        return team.score - this.score;
    }

    public void resetSize() {
        oldX = x;
        oldY = y;
    }
}
