/*
 * Tracks incoming one-byte sequence numbers, unwrapping them against the highest index seen and
 * returning how far each arrival sits from the expected next value: 0 in order, positive for a
 * gap, negative for late or repeated. Five consecutive repeats, or five consecutive arrivals more
 * than two behind, reset it.
 */
package zenvivo.nebulous.lobby;

public class SequenceTracker {
	private boolean[] seen = new boolean[256];
	private int base = 0;
	private byte counter = 0;
	private int diff = 0;
	private boolean initialized = false;
	private int lateCount = 0;
	private int repeatCount = 0;

	public void reset () {
		initialized = false;
		for (int i = 0; i < seen.length; i++) {
			seen[i] = false;
		}
		lateCount = 0;
		repeatCount = 0;
	}

	public byte nextCounter () {
		return ++counter;
	}

	public int observe (byte sequenceByte) {
		if (!initialized) {
			base = sequenceByte + 128 - 1; // Stuff weve already seen is before
											// this.
			// Don't care before this.
			initialized = true;
		}
		int i = (int) sequenceByte + 128;
		if (seen[i]) {
			repeatCount++;
		} else if (repeatCount > 0) {
			repeatCount = 0;
		}
		if ((i - base) > 128) {
			base += 256;
		}
		if ((base - i) > 128) {
			base -= 256;
		}
		// Example: base 133 (byte 5), byte 7 arrives as 135, so diff = 135 - 134 = 1, one value
		// skipped.
		diff = (i - (base + 1));
		if (i > base) {
			base = i;
			int shouldFlush = i + 1;
			// Clears the 196 slots after i so only recent arrivals count as repeats.
			for (int p = 0; p < 196; p++) {
				if (shouldFlush >= 256) {
					shouldFlush -= 256;
				}
				if (seen[shouldFlush]) {
					seen[shouldFlush] = false;
				}
				shouldFlush++;
			}
			seen[i] = true;
		}
		if (diff < -2) {
			lateCount++;
		} else if (lateCount > 0) {
			lateCount = 0;
		}
		if (repeatCount >= 5) {
			reset();
		}
		if (lateCount >= 5) {
			reset();
		}
		return diff;
	}

	public boolean isRepeating () {
		return repeatCount > 0;
	}
}
