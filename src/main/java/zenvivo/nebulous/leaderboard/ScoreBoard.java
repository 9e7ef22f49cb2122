/*
 * Holds three score lists (all time, weekly, daily) and the highest player id seen, as a
 * serializable bean that is also marked as an XML root. Each find method scans its list in order
 * and returns the first entry with a matching id, or null when none matches.
 */
package zenvivo.nebulous.leaderboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ScoreBoard implements Serializable {
	public List allTime = new ArrayList();
	public List weekly = new ArrayList();
	public List daily = new ArrayList();
	public long highestId;
	public ScoreEntry findAllTime(long id) {
		for (Object se0 : allTime) {
			ScoreEntry se = (ScoreEntry) se0;
			if (se.id == id) {
				return se;
			}
		}
		return null;
	}
	public ScoreEntry findWeekly(long id) {
		for (Object se0 : weekly) {
			ScoreEntry se = (ScoreEntry) se0;
			if (se.id == id) {
				return se;
			}
		}
		return null;
	}
	public ScoreEntry findDaily(long id) {
		for (Object se0 : daily) {
			ScoreEntry se = (ScoreEntry) se0;
			if (se.id == id) {
				return se;
			}
		}
		return null;
	}
}
