/*
 * Turns a JSON leaderboard reply into a list of rank entries and hands it to the fragment's
 * onScoresLoaded. The Names and XPs arrays are read in parallel, and ranks are numbered on from
 * StartIndex. A null result does nothing, and any parse failure is shown through the match state's
 * message instead of reaching the listener.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.RankEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ScoreParser implements JsonResultCallback {

	final ClickableFragment listener;
	final AccountManager service;

	ScoreParser(AccountManager service, ClickableFragment listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onResult(JSONObject result) {

		if (result != null) {

			String errMessage = "";
			try {

				// The server's Error text is read before the arrays, so it can be added to the
				// failure message even when the arrays are missing.
				if (result.has("Error") && !result.isNull("Error")) {
					errMessage = result.getString("Error");
				}

				List<RankEntry> entries = new ArrayList<>();

				JSONArray names = result.getJSONArray("Names");
				JSONArray scores = result.getJSONArray("XPs");
				int startIndex = result.getInt("StartIndex");

				// The XPs array sets the count, so if Names is shorter, getString throws and the
				// whole result is reported as a failure.
				int count = scores.length();

				for (int i = 0; i < count; ++i) {
					entries.add(new RankEntry("ERROR", 0L));
				}

				for (int i = 0; i < count; ++i) {

					RankEntry entry = entries.get(i);
					entry.name = names.getString(i);
					entry.xp = scores.getLong(i);
					// Ranks start at one past StartIndex: with StartIndex 10, the first entry gets
					// rank 11.
					entry.rank = startIndex + i + 1;
				}

				listener.onScoresLoaded(entries);
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to parse score result. " + errMessage + " " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
