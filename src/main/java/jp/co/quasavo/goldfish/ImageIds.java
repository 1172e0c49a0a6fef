package jp.co.quasavo.goldfish;

/**
 * The page sizes offered by the ranking's spinner, in ascending string order.
 */
public final class ImageIds {

    public static final int imageId = R.array.page_sizes;

}
