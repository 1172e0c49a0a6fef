/*
 * Holds one ranking entry. It is filled once through the constructor and only read through
 * getters, since the class has no setters. The meaning of score and remarks depends on the mode
 * the caller records.
 */
package jp.co.quasavo.goldfish.ranking;

/**
 * ランキングへ登録する記録。
 *
 */
public final class ScoreRecord {

    private String userId;

    private String entryName;

    private int score;

    private String country;

    private String remarks;

    /**
     * @param userId
     *            ユーザーID
     * @param entryName
     *            登録者名
     * @param score
     *            スコア、またはタイムの1/100秒
     * @param country
     *            国
     * @param remarks
     *            備考（スコアではレベル、タイムアタックではモード名）
     */
    public ScoreRecord(String userId, String entryName, int score, String country, String remarks) {
        this.userId = userId;
        this.entryName = entryName;
        // For a time attack of 12.34 seconds, the caller passes 1234.
        this.score = score;
        this.country = country;
        this.remarks = remarks;
    }

    public String getUserId() {
        return userId;
    }

    public String getEntryName() {
        return entryName;
    }

    public int getScore() {
        return score;
    }

    public String getCountry() {
        return country;
    }

    public String getRemarks() {
        return remarks;
    }

}
