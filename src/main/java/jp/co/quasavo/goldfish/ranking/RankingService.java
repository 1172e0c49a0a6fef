package jp.co.quasavo.goldfish.ranking;

public interface RankingService {
    String getAchievements(String userId);

    PageResult searchRanking(int category, int limit, String userId);

    void createAchievement(String userId, String achievementId);

    void createScore(ScoreRecord record);

    int getAchievementCount(String achievementId);

    void updateScore(ScoreRecord record);
}
