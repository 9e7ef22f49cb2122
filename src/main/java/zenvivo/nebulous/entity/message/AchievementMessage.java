/*
 * Carries an achievement id as a short: write emits the type ordinal byte then two id bytes, three
 * bytes matching the length, and clamp pins the id into the index range of Achievement.ALL.
 */
package zenvivo.nebulous.entity.message;

import zenvivo.nebulous.game.Achievement;

import java.io.DataOutputStream;
import java.io.IOException;

public class AchievementMessage extends Message {

    public int achievementId;

    public AchievementMessage (int achievementId) {
        super(MessageType.ACHIEVEMENT_EARNED, 3);
        // The short cast keeps only the low 16 bits, so 70000 is stored as 4464.
        this.achievementId = (short) achievementId;
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeShort(achievementId);
    }

    @Override
    public void clamp (int col, int row) {
        if (achievementId < 0) achievementId = 0;
        if (achievementId > Achievement.ALL.size() - 1) achievementId = (short) (Achievement.ALL.size() - 1);
    }

}
