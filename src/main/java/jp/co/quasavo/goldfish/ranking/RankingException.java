/*
 * Checked exception that wraps ranking server failures: error statuses, I/O errors and protocol
 * errors.
 */
package jp.co.quasavo.goldfish.ranking;

public final class RankingException extends Exception {

    public RankingException() {
        super();
    }

    public RankingException(String msg) {
        super(msg);
    }

    public RankingException(Throwable e) {
        super(e);
    }

}
