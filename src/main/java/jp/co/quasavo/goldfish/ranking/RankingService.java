/*
 * Operations a ranking backend offers for scores, rankings and achievements, implemented by
 * RankingHttpClient and TimeAttackRankingClient. createScore and updateScore declare only
 * RankingException.
 */
package jp.co.quasavo.goldfish.ranking;

public interface RankingService {
    String getAchievements(String userId) throws RankingException, RankingBadRequestException;

    PageResult searchRanking(int category, int limit, String userId) throws RankingException, RankingBadRequestException;

    void createAchievement(String userId, String achievementId) throws RankingException, RankingBadRequestException;

    void createScore(ScoreRecord record) throws RankingException;

    int getAchievementCount(String achievementId) throws RankingException, RankingBadRequestException;

    void updateScore(ScoreRecord record) throws RankingException;
}
