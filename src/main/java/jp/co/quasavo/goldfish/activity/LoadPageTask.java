/*
 * Loads one page of the ranking in the background and merges it into Score's list on the UI
 * thread. searchRanking gets the two Integers and the String passed to execute. A bad request
 * becomes an empty page, while other failures give null, which shows a load-error toast and posts
 * 400. On success the list is optionally reset, filled, shown and its paging cursor advanced, then
 * 500 is posted.
 */
package jp.co.quasavo.goldfish.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.PageResult;
import jp.co.quasavo.goldfish.ranking.RankingBadRequestException;
import jp.co.quasavo.goldfish.ranking.RankingException;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.util.DialogUtil;

final class LoadPageTask extends AsyncTask {

	/**
	 * Only set for a RankingException; other failures leave it as it was.
	 */
	private String errorMessage;
	final Score score;
	private RankingManager service;
	private boolean refresh;

	private PageResult loadPage(Object aobj[]) {
		PageResult pageresult;
		try {
			pageresult = service.searchRanking(((Integer) aobj[0]).intValue(), ((Integer) aobj[1])
					.intValue(), (String) aobj[2]);
		} catch (RankingException rankingexception) {
			errorMessage = rankingexception.getMessage();
			pageresult = null;
		} catch (RankingBadRequestException rankingbadrequestexception) {
			ArrayList arraylist = new ArrayList();
			// An empty page rather than null, so a bad request shows as no entries instead of an
			// error.
			pageresult = new PageResult(arraylist, 0, -1);
		} catch (Exception e) {
			pageresult = null;

		}
		return pageresult;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return loadPage(aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		PageResult pageresult = (PageResult) obj;
		score.dismissProgress();
		if (pageresult == null) {
			DialogUtil.logIfDebuggable(score, (new StringBuilder("msg:")).append(
					errorMessage).toString());
			Toast.makeText(score, R.string.load_error, Toast.LENGTH_LONG)
					.show();
			score.handler.sendEmptyMessage(400);
		} else {
			if (refresh) {
				score.rankingList.reset();
				Score.resetLastScore(score);
				Score.resetRankCounter(score);
			}
			score.rankingList.copyFrom(pageresult);
			score.statusView.setText(score.rankingList.describe());
			score.listView.invalidateViews();
			Score.removeFooter(score);
			if (score.page == 1)
				score.listView.setSelection(0);
			// For example, with page 1 and limit 10, 10 entries equals 1 + 10 - 1, so page moves
			// to 11. Fewer entries leave page unchanged.
			if (score.rankingList.getEntries().size() == score.page + score.limit - 1)
				score.page = score.page + score.limit;
			score.handler.sendEmptyMessage(500);
		}
		// Runs on both the success and the failure path.
		score.setInfoViews();
	}

	public LoadPageTask(Score score, boolean flag) {
		this.score = score;
		service = Score.getRankingManager(score);
		refresh = flag;
	}
}
