/*
 * Handles the message dialog's OK click by telling the target fragment, when it implements
 * ConfirmListener, and then closing the dialog.
 */
package com.dorsavia.android.driver.fragment.dialog;

import android.view.View;

class MessageDialogOkListener implements View.OnClickListener {

        //region Class members

        /**
         * The dialog owning this listener
         */
        final MessageDialogFragment owner;

        //endregion

        MessageDialogOkListener(MessageDialogFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            // A target that is not a ConfirmListener fails the cast and is skipped, as is any
            // exception from onConfirm. The dismiss below still runs in every case.
            try {
                ConfirmListener target = (ConfirmListener) owner.getTargetFragment();
                if (target != null) {
                    target.onConfirm();
                }
            } catch (Exception ignored) {}
            owner.dismiss();
        }
    }
