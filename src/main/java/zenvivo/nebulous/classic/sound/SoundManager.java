/*
 * Loads the game's sound effects into a SoundPool and plays them for game messages, with volume
 * and stereo pan taken from where the event happened relative to the player. loadSounds must run
 * first: it fills the priority table and starts asynchronous loads, keeping the sample id returned
 * for each event. onLoadComplete then copies each finished sample into eventToStreamId, and
 * playSound only plays events found there. Until a sample finishes loading, or while sound is off
 * in settings or muted, playSound returns without playing. release empties the maps and frees the
 * pool.
 */
package zenvivo.nebulous.classic.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.entity.message.Message;
import zenvivo.nebulous.entity.message.MessageType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundManager implements SoundPool.OnLoadCompleteListener {

	private SoundPool soundPool;

	/**
	 * Sample id returned by SoundPool.load mapped to its event type, so a finished load can be
	 * traced back to its event.
	 */
	private Map sfxIdToEvent = new ConcurrentHashMap<>();
	/**
	 * Event type mapped to its loaded sample id; an entry appears only after that sample's load
	 * completes.
	 */
	private Map eventToStreamId = new ConcurrentHashMap<>();
	/**
	 * Event priority, passed both to load and to play.
	 */
	private Map eventPriorities = new ConcurrentHashMap<>();
	/**
	 * Volatile because it may be set on another thread than the one playing sounds.
	 */
	public volatile boolean muted = false;
	private AudioManager audioManager;

	private static final float MAX_DISTANCE = 5.0f;

	public void loadSounds(Context context) {

		// A pool left from an earlier call is released, so loading again does not leak it.
		if (soundPool != null) {
			soundPool.release();
		}
		eventToStreamId = new ConcurrentHashMap<>();
		sfxIdToEvent = new ConcurrentHashMap<>();
		// At most four sounds play at once.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(this);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Higher priorities indicate more important sounds.
		// Lower priority sounds may get skipped when too many play at once.
		eventPriorities.put(MessageType.EAT_DOTS, 1);
		eventPriorities.put(MessageType.BLOB_LOST, 2);
		eventPriorities.put(MessageType.RECOMBINE, 2);
		eventPriorities.put(MessageType.BLOB_EXPLODE, 3);
		eventPriorities.put(MessageType.EAT_BLOB, 4);
		eventPriorities.put(MessageType.EAT_SMBH, 5);
		eventPriorities.put(MessageType.EJECT, 6);
		eventPriorities.put(MessageType.SPLIT, 6);
		eventPriorities.put(MessageType.ACHIEVEMENT_EARNED, 7);
		eventPriorities.put(MessageType.DQ_COMPLETED, 7);
		eventPriorities.put(MessageType.TIMER_WARNING, 8);

		// The priority lookups unbox values put just above, so these loads must come after the
		// priority table is filled.
		sfxIdToEvent.put(soundPool.load(context, R.raw.eat_dot, (int) eventPriorities.get(MessageType.EAT_DOTS)), MessageType.EAT_DOTS);
		sfxIdToEvent.put(soundPool.load(context, R.raw.eat_blob, (int) eventPriorities.get(MessageType.EAT_BLOB)), MessageType.EAT_BLOB);
		sfxIdToEvent.put(soundPool.load(context, R.raw.blob_explode, (int) eventPriorities.get(MessageType.BLOB_EXPLODE)), MessageType.BLOB_EXPLODE);
		sfxIdToEvent.put(soundPool.load(context, R.raw.blob_lost, (int) eventPriorities.get(MessageType.BLOB_LOST)), MessageType.BLOB_LOST);
		sfxIdToEvent.put(soundPool.load(context, R.raw.recombine, (int) eventPriorities.get(MessageType.RECOMBINE)), MessageType.RECOMBINE);
		sfxIdToEvent.put(soundPool.load(context, R.raw.eat_smbh, (int) eventPriorities.get(MessageType.EAT_SMBH)), MessageType.EAT_SMBH);
		sfxIdToEvent.put(soundPool.load(context, R.raw.eject, (int) eventPriorities.get(MessageType.EJECT)), MessageType.EJECT);
		sfxIdToEvent.put(soundPool.load(context, R.raw.split, (int) eventPriorities.get(MessageType.SPLIT)), MessageType.SPLIT);
		// The same resource is loaded twice, so the achievement event and the quest event each get
		// their own sample id.
		sfxIdToEvent.put(soundPool.load(context, R.raw.achieve_dq_sound, (int) eventPriorities.get(MessageType.ACHIEVEMENT_EARNED)), MessageType.ACHIEVEMENT_EARNED);
		sfxIdToEvent.put(soundPool.load(context, R.raw.achieve_dq_sound, (int) eventPriorities.get(MessageType.DQ_COMPLETED)), MessageType.DQ_COMPLETED);
		sfxIdToEvent.put(soundPool.load(context, R.raw.timer_warning, (int) eventPriorities.get(MessageType.TIMER_WARNING)), MessageType.TIMER_WARNING);
	}

	public void playSound(Message msg, float x, float y, float myx, float myy, float size, float mapSize) {

		if (!Settings.instance.soundEnabled) {
			return;
		}

		if (this.muted) {
			return;
		}

		// Null until onLoadComplete has recorded this event's sample, so early events are dropped.
		Integer streamId = (Integer) eventToStreamId.get(msg.type);

		if (streamId != null) {

			float actualStreamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxStreamVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			float left = 0.0f;
			float right = 0.0f;

			// Horizontal offset from the player as a fraction of the map: x 1100, myx 1000,
			// mapSize 1000 gives 0.1.
			float dx = (x - myx) / mapSize;

			// Sounds more than half a map to either side are not played.
			if (Math.abs(dx) > 0.5f) {
				return;
			}

			// Map the horizontal offset to a pan position in [0, 1].
			dx = (dx < -1.0f) ? 0.0f : (dx > 1.0f) ? 1.0f : (dx + 1.0f) / 2.0f;

			switch (msg.type) {

				case SPLIT:
					// At pan 0.55 this gives left 0.9 and right 1.1, louder on the side the event
					// is on.
					left = 2.0f * (1.0f - dx);
					right = 2.0f * dx;
					break;

				case EAT_DOTS:

					// Volume falls with the blob size, clamped to [1/3, 1].
					left = right = 1000.0f / ((size - 5.0f) + 1.0f);

					left = left > 1.0f ? 1.0f : left;
					right = right > 1.0f ? 1.0f : right;
					left = left < (1.0f / 3.0f) ? (1.0f / 3.0f) : left;
					right = right < (1.0f / 3.0f) ? (1.0f / 3.0f) : right;
					break;

				case BLOB_LOST:
					left = right = 1.0f;
					break;

				case BLOB_EXPLODE:
					left = 2.0f * (1.0f - dx);
					right = 2.0f * dx;
					break;

				case RECOMBINE:
					left = 2.0f * (1.0f - dx);
					right = 2.0f * dx;
					break;

				case EAT_SMBH:
					left = 2.0f * (1.0f - dx);
					right = 2.0f * dx;
					break;

				case EJECT:
					left = 2.0f * (1.0f - dx);
					right = 2.0f * dx;
					break;

				case EAT_BLOB:
					left = right = 1.0f;
					break;

				case ACHIEVEMENT_EARNED:
					left = right = 1.0f;
					break;

				case DQ_COMPLETED:
					left = right = 1.0f;
					break;

				case TIMER_WARNING:
					left = right = 0.75f;
					break;
			}

			// Distance of the pan from the centre 0.5; pan 0.55 gives 0.05, scaled to 0.25 below.
			float leftAndRightBalance = Math.abs(0.5f - dx);

			// Sounds panned further to one side play quieter.
			leftAndRightBalance *= MAX_DISTANCE;

			// Both channels are divided by one plus that balance and scaled by the device's
			// current over maximum music volume; with balance 0.25 the factor is 0.8, so left 0.9
			// becomes 0.72 times the volume ratio.
			left = left * (1 / (1 + leftAndRightBalance) * actualStreamVolume / maxStreamVolume);
			right = right * (1 / (1 + leftAndRightBalance) * actualStreamVolume / maxStreamVolume);

			// No looping, normal playback rate.
			soundPool.play(streamId, left, right, (int) eventPriorities.get(msg.type), 0, 1.0f);
		}
	}

	public void release() {
		// Emptying the maps makes any load callback that arrives late find no match.
		eventToStreamId.clear();
		sfxIdToEvent.clear();
		eventPriorities.clear();
		soundPool.release();
	}

	@Override
	public void onLoadComplete(SoundPool pool, int id, int status) {

		// The id is the sample id from load; ids this manager did not issue are ignored.
		if (eventToStreamId != null && sfxIdToEvent != null && sfxIdToEvent.containsKey(id)) {
			eventToStreamId.put(sfxIdToEvent.get(id), id);
		}
	}
}
