/*
 * Positive-button listener that only dismisses the dialog; DialogUtil.showSimpleDialog attaches it
 * as its sole button.
 */
package jp.co.quasavo.goldfish.util;

import android.content.DialogInterface;

/**
 * ダイアログの肯定ボタン押下時にダイアログを閉じるリスナー。
 *
 */
final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
