package jp.co.quasavo.goldfish.ranking;

public final class RankingEntry {

    private String userId;

    private String entryName;

    private int score;

    private String country;

    private int achievementCount;

    private String remarks;

    /**
     * コンストラクタ
     * 
     * @param userId
     *            ユーザーID
     * @param entryName
     *            登録者名
     * @param score
     *            スコア
     * @param country
     *            国
     * @param achievementCount
     *            獲得チャレンジ数
     * @param remarks
     *            備考
     */
    public RankingEntry(String userId, String entryName,
            int score, String country, int achievementCount, String remarks) {
        this.userId = userId;
        this.entryName = entryName;
        this.score = score;
        this.country = country;
        this.achievementCount = achievementCount;
        this.remarks = remarks;
    }

    /**
     * @return ユーザーID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return 登録者名
     */
    public String getEntryName() {
        return entryName.replaceAll("\n", "");
    }

    /**
     * @return スコア
     */
    public int getScore() {
        return score;
    }

    /**
     * @return 国
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return 獲得チャレンジ数
     */
    public int getAchievementCount() {
        return achievementCount;
    }

    /**
     * @return 備考
     */
    public String getRemarks() {
        return remarks;
    }

}
