/*
 * Fills a list with one row per achievement, marking each as reached or not by whether it is in a
 * set, and showing its title, description, XP reward and, when known, a percentage keyed by
 * achievement id. The constructor keeps the context, the reached set and the item list, and starts
 * with an empty percentage map. getView inflates a new row on each call and reads the set and map
 * as they are at that moment. update swaps in the set and map from a GameOptions and asks the list
 * to redraw, so the percentage column stays hidden until a non-empty map arrives.
 */
package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.stats.AchievementStrings;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementAdapter extends ArrayAdapter {
	/** The context. */
	private final Context context;
	/** The achievement data. */
	private Set achieved;
	/** The achievement items. */
	private List items;
	/** The achievement percentages. */
	private Map percentages;
	/**
	 * Constructor.
	 * @param context the android context 
	 * @param achieved the item status
	 * @param items the items
	 */
	public AchievementAdapter(Context context, Set achieved, List items) {
		super(context, R.layout.item_achievement, items);
		this.context = context;
		this.achieved = achieved;
		this.items = items;
		this.percentages = new ConcurrentHashMap();
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1. Create inflater 
		LayoutInflater inflater 	= (LayoutInflater) context
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater
		View rowView 				= inflater.inflate(R.layout.item_achievement, parent, false);
		final View vOverlay			= rowView.findViewById(R.id.vOverlay);
		final ImageView ivStatus	= (ImageView)rowView.findViewById(R.id.ivStatus);
		final TextView tvName		= (TextView)rowView.findViewById(R.id.tvName);
		final TextView tvDescription = (TextView)rowView.findViewById(R.id.tvDescription);
		final TextView tvXP			= (TextView)rowView.findViewById(R.id.tvXP);
		final TextView tvPct		= (TextView)rowView.findViewById(R.id.tvPct);
		
		final Achievement a0 = (Achievement)items.get(position);
		// Being in the achieved set decides both marks: reached rows hide the dimming overlay and
		// use the coloured check, all others show the overlay and the grey check.
		if (achieved.contains(a0)) {
			vOverlay.setVisibility(View.GONE);
			ivStatus.setBackgroundResource(R.drawable.check_mark);
		} else {
			vOverlay.setVisibility(View.VISIBLE);
			ivStatus.setBackgroundResource(R.drawable.check_mark_grey);
		}
		tvName.setText(AchievementStrings.getAchievementTitle(a0, rowView.getResources()));
		tvDescription.setText(AchievementStrings.getAchievementDescription(a0, rowView.getResources()));
		// The number is grouped by the default locale, so a reward of 2500 shows as "XP:\n2,500"
		// under an English locale.
		tvXP.setText("XP:\n" + NumberFormat.getIntegerInstance().format(a0.reward));

		// An empty map means no percentages are known yet, so the column is hidden for every row.
		if (percentages.size() == 0) {
			// no percentage display
			tvPct.setVisibility(View.GONE);
		} else {
			if (percentages.containsKey(a0.achievementId)) {
				// One decimal place, so 12.345 becomes "12.3%".
				tvPct.setText(String.format("%.1f", percentages.get(a0.achievementId)) + "%");
			} else {
				// Once any percentages are known, an achievement missing from the map shows zero
				// instead of hiding its column.
				tvPct.setText("0.0%");
			}
		}
		return rowView;
	}
	/**
	 * Updates the view's data.
	 * @param go the game options
	 */
	public void update(GameOptions go) {
		achieved = go.members;
		percentages = go.extras;
		notifyDataSetChanged();
	}
}
