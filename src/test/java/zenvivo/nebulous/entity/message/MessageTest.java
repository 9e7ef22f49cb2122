/*
 * Round-trips a fixed list of thirteen in-game events. Each event must write exactly its declared
 * length, starting with its type ordinal. All of them encoded into one GameUpdateMessage must
 * decode back with the same types in the same order and the same field values. A third test traces
 * clamp on out-of-range values.
 */
package zenvivo.nebulous.entity.message;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.SequenceTracker;

/** The in-game events the server writes into a game update and the client reads back. */
public class MessageTest {

	/**
	 * The decode test picks events by position in this list, from the explosion at 4 to the
	 * completion at 12. 70000 does not fit in 16 bits and 1L << 40 does not fit in 32, so a
	 * narrower field would change them.
	 */
	private static final List<Message> EVENTS = Arrays.asList(new EatDotsMessage(), new EatBlobMessage(),
			new EatSmbhMessage(), new BlobLostMessage(), new BlobExplodeMessage(3, 4), new SplitMessage(2),
			new RecombineMessage(5), new CtfFlagDroppedMessage(), new AchievementMessage(41), new XpGainedMessage(70000),
			new XpSetMessage(1L << 40), new DqSetMessage(8, true), new DqCompletedMessage(8));

	@Test
	public void eachEventWritesExactlyItsLength() throws IOException {
		for (Message m : EVENTS) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			m.write(new DataOutputStream(bytes));
			assertEquals(m.type.toString(), m.length, bytes.size());
			// The first byte written must be the type's ordinal.
			assertEquals(m.type.ordinal(), bytes.toByteArray()[0]);
		}
	}

	@Test
	public void eventsComeBackFromAGameUpdateWithTheirValues() {
		// With only the events given and every other part null, the first chunk returned holds all
		// thirteen. decode reads it from offset 1, past the chunk's first byte.
		byte[] chunk = (byte[]) new GameUpdateMessage().encode(new SequenceTracker(), null, null, null, null, null, EVENTS, null, 1000f).get(0);
		GameUpdateMessage update = new GameUpdateMessage();
		assertEquals(true, update.decode(new DataInputStream(new ByteArrayInputStream(chunk, 1, chunk.length - 1))));

		assertEquals(EVENTS.size(), update.eventCount);
		for (int i = 0; i < EVENTS.size(); i++) {
			assertEquals(EVENTS.get(i).type, update.events[i].type);
		}
		BlobExplodeMessage explode = (BlobExplodeMessage) update.events[4];
		assertEquals(Arrays.asList((byte) 3, (byte) 4), Arrays.asList(explode.gridX, explode.gridY));
		assertEquals(2, ((SplitMessage) update.events[5]).amount);
		assertEquals(5, ((RecombineMessage) update.events[6]).amount);
		assertEquals(41, ((AchievementMessage) update.events[8]).achievementId);
		assertEquals(70000, ((XpGainedMessage) update.events[9]).xp);
		assertEquals(1L << 40, ((XpSetMessage) update.events[10]).xp);
		DqSetMessage set = (DqSetMessage) update.events[11];
		assertEquals(Arrays.asList(8, true), Arrays.asList(set.dqId, set.dqEnabled));
		assertEquals(8, ((DqCompletedMessage) update.events[12]).dqId);
	}

	@Test
	public void clampKeepsIndicesInsideTheGridAndTheAchievementList() {
		// Worked clamps: in a 4 by 4 grid, (9, -2) becomes (3, 0). A split amount of 12 with limit
		// 8 becomes 7. Achievement id 500 with limits 0, 0 becomes the last index of
		// Achievement.ALL.
		BlobExplodeMessage explode = new BlobExplodeMessage(9, -2);
		explode.clamp(4, 4);
		assertEquals(Arrays.asList((byte) 3, (byte) 0), Arrays.asList(explode.gridX, explode.gridY));
		SplitMessage split = new SplitMessage(12);
		split.clamp(8, 0);
		assertEquals(7, split.amount);
		AchievementMessage achievement = new AchievementMessage(500);
		achievement.clamp(0, 0);
		assertEquals(Achievement.ALL.size() - 1, achievement.achievementId);
	}
}
