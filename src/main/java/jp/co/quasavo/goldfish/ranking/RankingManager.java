package jp.co.quasavo.goldfish.ranking;

import android.content.Context;

/**
 * ランキング処理を行うマネージャ。
 * 
 */
public final class RankingManager {

    private Context context;

    private RankingService service;

    /**
     * @param context
     *            コンテキスト
     */
    public RankingManager(Context context) {
        this.context = context;
        this.service = new RankingHttpClient(context);
    }

    /**
     * @param context
     *            コンテキスト
     */
    public RankingManager(Context context, String remarks) {
        this.context = context;
        this.service = new TimeAttackRankingClient(context, remarks);
    }

    /**
     * 達成したチャレンジのIDを列挙する。
     * 
     * @param userId
     *            ユーザID
     * @return チャレンジのIDのカンマ区切り文字列。
     */
    public String getAchievements(String userId) throws RankingException, RankingBadRequestException {

        return service.getAchievements(userId);
    }

    /**
     * サーバーへアクセスし、ランキングの内容を返す。
     * 
     * @param category
     *            カテゴリ
     * @param limit
     *            表示件数
     * @param userId
     *            ユーザーIDもしくはnull。
     * @return {@link jp.co.quasavo.goldfish.ranking.PageResult PageResult} ランキング結果
     */
    public PageResult searchRanking(int category, int limit, String userId) throws RankingException, RankingBadRequestException {

        return service.searchRanking(category, limit, userId);
    }

    /**
     * 達成したチャレンジを登録する。
     * 
     * @param userId
     *            ユーザID
     * @param achievementId
     *            チャレンジID
     */
    public void createAchievement(String userId, String achievementId) throws RankingException, RankingBadRequestException {

        service.createAchievement(userId, achievementId);
    }

    /**
     * ランキングアプリケーションへレコードを登録する。
     * 
     * @param record
     *            {@link jp.co.quasavo.goldfish.ranking.ScoreRecord ScoreRecord}
     */
    public void createScore(ScoreRecord record) throws RankingException {

        service.createScore(record);
    }

    /**
     * チャレンジIDを指定し、そのチャレンジを達成したユーザ数を取得する。
     * 
     * @param achievementId
     *            チャレンジID
     * @return チャレンジ達成数。ユーザ数。
     */
    public int getAchievementCount(String achievementId) throws RankingException, RankingBadRequestException {

        return service.getAchievementCount(achievementId);
    }

    /**
     * ランキングアプリケーションへレコードを上書き登録する。
     * 
     * @param record
     *            {@link jp.co.quasavo.goldfish.ranking.ScoreRecord ScoreRecord}
     */
    public void updateScore(ScoreRecord record) throws RankingException {

        service.updateScore(record);
    }
}
