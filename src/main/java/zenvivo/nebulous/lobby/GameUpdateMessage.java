/*
 * Packs world state into one or more byte chunks of at most 512 bytes, and unpacks a single chunk
 * back into parallel arrays and lists. Encoding walks seven sections in a fixed order: blobs,
 * events, flags, dots, pickups, capture flags and player merge groups. Each section loop writes
 * entries while the budget allows, calling finishChunk and then writeHeader to roll over when it
 * runs out. The per-chunk counts live in the byte fields, which writeHeader zeroes and finishChunk
 * patches into the chunk, so those two calls must bracket every chunk. Decoding reads the counts
 * first, then each section in the same order and with the same field widths.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.Ball;
import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.Pellet;
import zenvivo.nebulous.game.Pellet2;
import zenvivo.nebulous.game.PelletState;
import zenvivo.nebulous.game.Pickup;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.entity.message.AchievementMessage;
import zenvivo.nebulous.entity.message.BlobExplodeMessage;
import zenvivo.nebulous.entity.message.BlobLostMessage;
import zenvivo.nebulous.entity.message.CtfFlagDroppedMessage;
import zenvivo.nebulous.entity.message.DqCompletedMessage;
import zenvivo.nebulous.entity.message.DqSetMessage;
import zenvivo.nebulous.entity.message.EatBlobMessage;
import zenvivo.nebulous.entity.message.EatDotsMessage;
import zenvivo.nebulous.entity.message.EatSmbhMessage;
import zenvivo.nebulous.entity.message.EjectMessage;
import zenvivo.nebulous.entity.message.RecombineMessage;
import zenvivo.nebulous.entity.message.SplitMessage;
import zenvivo.nebulous.entity.message.UnknownMessage;
import zenvivo.nebulous.entity.message.XpGainedMessage;
import zenvivo.nebulous.entity.message.XpSetMessage;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class GameUpdateMessage extends Message {

	// A game update is split into chunks of at most 512 bytes. Each chunk
	// starts with a 9 byte header: the bytes written by beginWrite, the update
	// token and seven section counts (bytes 2-8). The sections follow in order;
	// when a chunk is full, a new chunk with a fresh header is started.

	public static final SequenceTracker byteCodec = new SequenceTracker();

	// Update section
	public byte[] blobIds;
	/**
	 * Decoded blob positions, parallel to blobIds; index i of each array describes the same blob.
	 */
	public float[] blobXs;
	public float[] blobYs;
	/**
	 * One decoded event per count, built by the switch in decode; an unrecognised type yields an
	 * UnknownMessage.
	 */
	public zenvivo.nebulous.entity.message.Message[] events;

	/**
	 * Flag section; flagTimes receives the float written as mass, or negative infinity for an
	 * inactive flag.
	 */
	public byte[] flagTeams;
	public byte[] flagStates;
	public float[] flagXs;
	public float[] flagYs;
	public float[] flagTimes;

	public byte[] dotIds;
	public float[] dotXs;
	public float[] dotYs;

	/**
	 * Filled from the section that encode fills with pickups: a short kind followed by two
	 * coordinates per entry.
	 */
	public short[] playerIds;
	public float[] playerXs;
	public float[] playerYs;

	public byte[] ctfIds;
	public boolean[] ctfTaken;
	public float[] ctfXs;
	public float[] ctfYs;
	public float[] ctfTimes;

	/**
	 * Per group: room byte, state flags and how many merge entries follow; the merge entries
	 * themselves are flattened into the four lists below.
	 */
	public byte[] ownerIds;
	public byte[] ownerStates;
	public byte[] ownerCounts;
	/**
	 * Cleared and refilled by each decode. Owner i's entries start after the sum of
	 * ownerCounts[0..i-1]; for example, counts {2,3} put owner 1's entries at indexes 2 to 4.
	 */
	public List<Byte> ownerTypes = new ArrayList<Byte>(9);
	public List<Float> ownerXs = new ArrayList<Float>(9 * 4);
	public List<Float> ownerYs = new ArrayList<Float>(9 * 4);
	public List<Float> ownerTimes = new ArrayList<Float>(9 * 4);

	/**
	 * Result of byteCodec.observe on the chunk's token byte.
	 */
	public int phase = 0;
	/**
	 * Copied from byteCodec.isRepeating() right after each observe.
	 */
	public boolean hasWinner = false;

	/**
	 * Entries in the current chunk per section. encode increments them as it writes and
	 * writeHeader resets them, while decode overwrites them from the received counts.
	 */
	public byte blobCount = 0;
	public byte eventCount = 0;
	public byte flagCount = 0;
	public byte dotCount = 0;
	public byte playerCount = 0;
	public byte ctfCount = 0;
	public byte ownerGroupCount = 0;

	public GameUpdateMessage() {
		super(MessageType.GAME_UPDATE);
	}

	/**
	 * Returns a list of finished byte[] chunks, or null if any write throws. Null section
	 * arguments are skipped, leaving their counts zero. One chunk can hold entries of several
	 * sections, since the open chunk carries over from one section to the next.
	 */
	public List encode(SequenceTracker updateToken, List pickups, List ctfFlags, Player[] group, List dots, List flags, List gameEvents, List blobs, float worldSize) {
		List result = new ArrayList(1);

		try {
			int bytesWritten = writeHeader(updateToken);
			int fixedSize = 0;

			if (blobs != null) {
				int count = blobs.size();
				int processed = 0;
				// Each blob costs one type byte plus the two coordinate fields, budgeted at 7
				// bytes in all.
				fixedSize = 7;

				do {
					// Starts at processed, so after a rollover it resumes with the first entry
					// that did not fit.
					for (int i = processed; i < blobs.size(); ++i) {
						Ball blob = (Ball) blobs.get(i);

						// Example: a fresh chunk holds (512 - 9) / 7 = 71 blobs, ending at 506
						// bytes. With 100 blobs the 72nd breaks out here, leaving 29; the chunk is
						// finished and the loop resumes at index 71 in a new chunk.
						if (512 - bytesWritten >= fixedSize) {
							output.writeByte(blob.board.typeId);
							writeNormalized24(blob.x, 0f, worldSize);
							writeNormalized24(blob.y, 0f, worldSize);
							bytesWritten += fixedSize;
							++blobCount;
						} else {
							break;
						}
					}

					// blobCount holds only this chunk's entries because writeHeader zeroed it, so
					// adding it advances processed by exactly what was just written.
					processed += blobCount;
					count -= blobCount;

					// A new chunk starts only while entries remain; the last, partly filled chunk
					// stays open for later sections and is finished at the end.
					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			if (gameEvents != null) {
				int count = gameEvents.size();
				int processed = 0;

				do {
					for (int i = processed; i < gameEvents.size(); ++i) {
						zenvivo.nebulous.entity.message.Message m = (zenvivo.nebulous.entity.message.Message) gameEvents.get(i);

						// Events have no fixed size; each message reports its own byte length and
						// writes itself.
						if (512 - bytesWritten >= m.length) {
							m.write(output);
							bytesWritten += m.length;
							++eventCount;
						} else {
							break;
						}
					}

					processed += eventCount;
					count -= eventCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			if (flags != null) {
				int count = flags.size();
				int processed = 0;
				fixedSize = 12;

				do {
					for (int i = processed; i < flags.size(); ++i) {
						Pellet flag = (Pellet) flags.get(i);

						if (512 - bytesWritten >= fixedSize) {
							output.writeByte(flag.typeId);
							output.writeByte(flag.target);
							writeNormalized24(flag.x, 0f, worldSize);
							writeNormalized24(flag.y, 0f, worldSize);
							// Inactive flags send negative infinity in place of the mass, and
							// decode stores that value in flagTimes.
							output.writeFloat(flag.state == PelletState.INACTIVE ? Float.NEGATIVE_INFINITY : flag.getMass());
							bytesWritten += fixedSize;
							++flagCount;
						} else {
							break;
						}
					}

					processed += flagCount;
					count -= flagCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			if (dots != null) {
				int count = dots.size();
				int processed = 0;
				fixedSize = 7;

				do {
					for (int i = processed; i < dots.size(); ++i) {
						Pellet dot = (Pellet) dots.get(i);

						if (512 - bytesWritten >= fixedSize) {
							output.writeByte(dot.typeId);
							writeNormalized24(dot.x, 0f, worldSize);
							writeNormalized24(dot.y, 0f, worldSize);
							bytesWritten += fixedSize;
							++dotCount;
						} else {
							break;
						}

					}

					processed += dotCount;
					count -= dotCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			// Pickups are counted in playerCount and use the count byte at index 6, so decode
			// reads them into playerIds, playerXs and playerYs.
			if (pickups != null) {
				int count = pickups.size();
				int processed = 0;
				fixedSize = 8;

				do {
					for (int i = processed; i < pickups.size(); ++i) {
						Pickup p = (Pickup) pickups.get(i);

						if (512 - bytesWritten >= fixedSize) {
							// The kind is written as a short, giving an 8-byte budget together
							// with the two coordinate fields.
							output.writeShort(p.kind);
							writeNormalized24(p.x, 0f, worldSize);
							writeNormalized24(p.y, 0f, worldSize);
							bytesWritten += fixedSize;
							++playerCount;
						} else {
							break;
						}
					}

					processed += playerCount;
					count -= playerCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			if (ctfFlags != null) {
				int count = ctfFlags.size();
				int processed = 0;
				fixedSize = 12;

				do {
					for (int i = processed; i < ctfFlags.size(); ++i) {
						Pellet2 flag = (Pellet2) ctfFlags.get(i);

						if (512 - bytesWritten >= fixedSize) {
							output.writeByte(flag.colorId);
							// The eaten flag goes out as 1 or 0; decode treats only 1 as taken.
							output.writeByte(flag.eaten ? 1 : 0);
							writeNormalized24(flag.x, 0f, worldSize);
							writeNormalized24(flag.y, 0f, worldSize);
							output.writeFloat(flag.radius);
							bytesWritten += fixedSize;
							++ctfCount;
						} else {
							break;
						}
					}

					processed += ctfCount;
					count -= ctfCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			// Only players with pending merges or the dead flag are written; the rest are skipped
			// and dropped from count.
			if (group != null) {
				int count = group.length;
				int processed = 0;
				fixedSize = 6;

				do {
					for (int i = processed; i < group.length; i++) {
						Player player = group[i];

						// The size is recomputed for each player as 6 bytes plus 11 per pending
						// merge, so 3 merges need 39 bytes of room.
						fixedSize = 6;

						if (player.pendingMerges.size() != 0 || player.dead) {
							fixedSize += player.pendingMerges.size() * 11;

							if (512 - bytesWritten >= fixedSize) {
								// Writes room, state flags and merge count, then for each merge
								// its type, coordinates and mass, with negative infinity for an
								// eaten blob.
								output.writeByte(player.room);
								output.writeByte(player.stateFlags);

								output.writeByte(player.pendingMerges.size());

								Iterator j = player.pendingMerges.iterator();

								while (j.hasNext()) {
									Blob mblob = (Blob) j.next();

									output.writeByte(mblob.typeId);
									writeNormalized24(mblob.x, 0f, worldSize);
									writeNormalized24(mblob.y, 0f, worldSize);
									output.writeFloat(mblob.eaten ? Float.NEGATIVE_INFINITY : mblob.getMass());
								}

								++ownerGroupCount;
								bytesWritten += fixedSize;
							} else {
								break;
							}
						} else {
							// A skipped player writes nothing and is taken off count directly, so
							// the do loop can end.
							--count;
							++processed;
						}
					}

					processed += ownerGroupCount;
					count -= ownerGroupCount;

					if (count > 0) {
						result.add(finishChunk());
						bytesWritten = writeHeader(updateToken);
					}
				} while (count > 0);
			}

			// The open chunk is emitted only if it holds at least one entry, so empty or null
			// input yields an empty list.
			if (blobCount + dotCount + flagCount + playerCount + ctfCount + ownerGroupCount + eventCount > 0) {
				result.add(finishChunk());
			}
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
			// On a write error the chunks built so far are discarded.
			return null;
		}
		return result;
	}

	/**
	 * Zeroes the counts before each new chunk so that finishChunk patches in only this chunk's
	 * numbers; the returned 9 seeds bytesWritten.
	 */
	private int writeHeader(SequenceTracker updateToken) throws IOException {
		blobCount = 0;
		eventCount = 0;
		flagCount = 0;
		dotCount = 0;
		playerCount = 0;
		ctfCount = 0;
		ownerGroupCount = 0;

		beginWrite();

		// write message token
		output.writeByte(updateToken.nextCounter());

		// placeholders for the section counts, filled in by finishChunk
		for (int i = 0; i < 7; ++i) {
			output.writeByte(0);
		}

		return 9;
	}

	/**
	 * Takes the buffer's bytes and overwrites the placeholder bytes with the counts. It must run
	 * before the next writeHeader, which resets those counts.
	 */
	private byte[] finishChunk() {
		byte[] chunk = buffer.toByteArray();
		chunk[2] = blobCount;
		chunk[3] = eventCount;
		chunk[4] = flagCount;
		chunk[5] = dotCount;
		chunk[6] = playerCount;
		chunk[7] = ctfCount;
		chunk[8] = ownerGroupCount;
		return chunk;
	}

	/**
	 * Decodes one chunk and returns false if any read throws, leaving the fields set up to the
	 * failing read.
	 */
	public boolean decode(DataInputStream data) {
		boolean decoded = true;

		try {
			// read message token
			phase = byteCodec.observe(data.readByte());

			// byteCodec is static, so every instance shares one tracker, and the order in which
			// chunks are decoded decides phase and hasWinner.
			hasWinner = byteCodec.isRepeating();

			// Counts are signed bytes; each section below is read only when its count is positive.
			blobCount = data.readByte();
			eventCount = data.readByte();
			flagCount = data.readByte();
			dotCount = data.readByte();
			playerCount = data.readByte();
			ctfCount = data.readByte();
			ownerGroupCount = data.readByte();

			// Arrays are reallocated only for a positive count; otherwise they keep the values of
			// an earlier decode, so readers must go by the counts.
			if (blobCount > 0) {
				blobIds = new byte[blobCount];
				blobXs = new float[blobCount];
				blobYs = new float[blobCount];

				for (int i = 0; i < blobCount; ++i) {
					blobIds[i] = data.readByte();
					// Coordinates are decoded over 0 to GameClient2.defaultScale, while encode
					// scales them over 0 to worldSize.
					blobXs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					blobYs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
				}
			}

			if (eventCount > 0) {
				events = new zenvivo.nebulous.entity.message.Message[eventCount];

				for (int i = 0; i < eventCount; ++i) {
					byte m = data.readByte();

					// A type byte that is zero, negative or past the end of Message.VALUES maps to
					// UNKNOWN.
					zenvivo.nebulous.entity.message.MessageType type = m > 0 && m < zenvivo.nebulous.entity.message.Message.VALUES.length ? zenvivo.nebulous.entity.message.Message.VALUES[m] : zenvivo.nebulous.entity.message.MessageType.UNKNOWN;

					// Each case must read exactly the payload its message wrote, because the next
					// event starts right after it; cases with no reads take no payload.
					switch (type) {
						case BLOB_EXPLODE:
							byte ec = data.readByte();
							byte em = data.readByte();
							events[i] = new BlobExplodeMessage(ec, em);
							break;

						case BLOB_LOST:
							events[i] = new BlobLostMessage();
							break;
						case EAT_BLOB:
							events[i] = new EatBlobMessage();
							break;
						case EAT_DOTS:
							events[i] = new EatDotsMessage();
							break;
						case EAT_SMBH:
							events[i] = new EatSmbhMessage();
							break;
						case EJECT:
							byte ejectCount = data.readByte();
							byte ejectMass = data.readByte();
							events[i] = new EjectMessage(ejectCount, ejectMass);
							break;
						case SPLIT:
							byte splitCount = data.readByte();
							events[i] = new SplitMessage(splitCount);
							break;
						case RECOMBINE:
							byte recombineMass = data.readByte();
							events[i] = new RecombineMessage(recombineMass);
							break;
						case CTF_FLAG_DROPPED:
							events[i] = new CtfFlagDroppedMessage();
							break;
						case ACHIEVEMENT_EARNED:
							short achivId = data.readShort();
							events[i] = new AchievementMessage(achivId);
							break;
						case XP_GAINED:
							int xpGain = data.readInt();
							events[i] = new XpGainedMessage(xpGain);
							break;
						case XP_SET:
							long xpSet = data.readLong();
							events[i] = new XpSetMessage(xpSet);
							break;
						case DQ_SET: {
							int amount = data.readInt();
							boolean autocomplete = data.readBoolean();
							events[i] = new DqSetMessage(amount, autocomplete);
							break;
						}
						case DQ_COMPLETED:
							int dailyQuestID = data.readInt();
							events[i] = new DqCompletedMessage(dailyQuestID);
							break;
						default:
							// An unknown type reads no payload bytes.
							events[i] = new UnknownMessage();
							break;
					}
				}
			}

			if (flagCount > 0) {
				flagTeams = new byte[flagCount];
				flagStates = new byte[flagCount];
				flagXs = new float[flagCount];
				flagYs = new float[flagCount];
				flagTimes = new float[flagCount];

				for (int i = 0; i < flagCount; ++i) {
					flagTeams[i] = data.readByte();
					flagStates[i] = data.readByte();
					flagXs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					flagYs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					flagTimes[i] = data.readFloat();
				}
			}

			if (dotCount > 0) {
				dotIds = new byte[dotCount];
				dotXs = new float[dotCount];
				dotYs = new float[dotCount];

				for (int i = 0; i < dotCount; ++i) {
					dotIds[i] = data.readByte();
					dotXs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					dotYs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
				}
			}

			if (playerCount > 0) {
				playerIds = new short[playerCount];
				playerXs = new float[playerCount];
				playerYs = new float[playerCount];

				for (int i = 0; i < playerCount; ++i) {
					playerIds[i] = data.readShort();
					playerXs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					playerYs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
				}
			}

			if (ctfCount > 0) {
				ctfIds = new byte[ctfCount];
				ctfTaken = new boolean[ctfCount];
				ctfXs = new float[ctfCount];
				ctfYs = new float[ctfCount];
				ctfTimes = new float[ctfCount];

				for (int i = 0; i < ctfCount; ++i) {
					ctfIds[i] = data.readByte();
					// Only a byte of 1 counts as taken.
					ctfTaken[i] = data.readByte() == 1;
					ctfXs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					ctfYs[i] = readNormalized24(data, 0f, GameClient2.defaultScale);
					ctfTimes[i] = data.readFloat();
				}
			}

			// Cleared even when ownerGroupCount is zero, so the lists never keep a previous
			// chunk's entries.
			ownerTypes.clear();
			ownerXs.clear();
			ownerYs.clear();
			ownerTimes.clear();

			if (ownerGroupCount > 0) {
				ownerIds = new byte[ownerGroupCount];
				ownerStates = new byte[ownerGroupCount];
				ownerCounts = new byte[ownerGroupCount];

				for (int i = 0; i < ownerGroupCount; ++i)//player
				{
					ownerIds[i] = data.readByte();
					ownerStates[i] = data.readByte();
					ownerCounts[i] = data.readByte();

					// Reads ownerCounts[i] merge entries, each a type, x, y and time, for this
					// owner.
					for (int j = 0; j < ownerCounts[i]; ++j)//blob
					{
						ownerTypes.add(data.readByte());
						ownerXs.add(readNormalized24(data, 0f, GameClient2.defaultScale));
						ownerYs.add(readNormalized24(data, 0f, GameClient2.defaultScale));
						ownerTimes.add(data.readFloat());
					}
				}
			}
		} catch (Exception ex) {
			decoded = false;
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
		}

		return decoded;
	}
}
