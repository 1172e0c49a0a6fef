/*
 * Feeds Score's ranking entries to the list view, one score_row per entry. Count and items come
 * straight from rankingList, so views must be invalidated after rankingList changes, as
 * LoadPageTask does. Each row shows rank, country, name and display score, plus an achievement
 * mark for entries with at least one achievement.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingEntry;

final class ScoreListAdapter extends BaseAdapter {

	final Score score;
	private LayoutInflater inflater;
	private Context context;

	@Override
	public final int getCount() {
		return score.rankingList.getEntries().size();
	}

	@Override
	public final Object getItem(int i) {
		return score.rankingList.getEntries().get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		// Recycled rows get the mark hidden first, since the previous entry may have made it
		// visible.
		if (view == null) {
			view = inflater.inflate(R.layout.score_row, null);
		} else {
			View view1 = view.findViewById(R.id.achievement_mark);
			int j = View.GONE;
			view1.setVisibility(j);
		}
		TextView textview = (TextView) view.findViewById(R.id.rank);
		TextView textview3 = (TextView) view.findViewById(R.id.country);
		TextView textview1 = (TextView) view.findViewById(R.id.entry_name);
		TextView textview2 = (TextView) view.findViewById(R.id.remarks);
		try {
			RankingEntry entry = (RankingEntry) score.rankingList.getEntries().get(i);
			// The rank comes from Score.getRank with the position and is printed as, for example,
			// "4.".
			String s = (new StringBuilder()).append(Score.getRank(score, entry, i)).append(".").toString();
			textview.setText(s);
			String s1 = (new StringBuilder("[")).append(entry.getCountry()).append(
							"] ").toString();
			textview3.setText(s1);
			if (entry.getAchievementCount() > 0) {
				View view4 = view.findViewById(R.id.achievement_mark);
				int k = View.VISIBLE;
				view4.setVisibility(k);
			}
			textview1.setText(entry.getEntryName());
			String s4 = Score.getDisplayScore(entry);
			textview2.setText(s4);
		} catch (Exception exception) {
			exception.getMessage();
		}
		return view;
	}

	public ScoreListAdapter(Score score, Context context1) {
		this.score = score;
		inflater = null;
		inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = context1;
	}
}
