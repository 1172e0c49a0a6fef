/*
 * Positive-button listener for DialogUtil.showTitledDialog that dismisses the dialog and then sets
 * the held Activity's result to RESULT_OK.
 */
package jp.co.quasavo.goldfish.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ダイアログを閉じてActivityの結果をRESULT_OKにするリスナー。
 *
 */
final class ResultOkListener implements DialogInterface.OnClickListener {

    /**
     * The Activity whose result is set, fixed at construction.
     */
    private final Activity activity;

    ResultOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.setResult(Activity.RESULT_OK);
    }
}
