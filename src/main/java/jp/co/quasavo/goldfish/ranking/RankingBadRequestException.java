/*
 * Checked exception raised by the ranking clients' GET helper when the server answers with exactly
 * status 400.
 */
package jp.co.quasavo.goldfish.ranking;

/**
 * ランキング処理でステータス400が返された場合に発生するエキセプション。
 * 
 */
public final class RankingBadRequestException extends Exception {

    public RankingBadRequestException() {
        super();
    }

    /**
     * @param msg
     *            メッセージ
     */
    public RankingBadRequestException(String msg) {
        super(msg);
    }
}
