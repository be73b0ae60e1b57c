/** Stand-in for DialogX's button click listener (library cannot be linked here). */
package com.kongzue.dialogx.interfaces;

public interface OnDialogButtonClickListener<D extends BaseDialog> {
    boolean onClick(D dialog, android.view.View v);
}
