package com.dorsavia.android.driver.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mx.com.taxiseguro.android.driver.R;

/**
 * Modal spinner dialog with a label. It cannot be cancelled by the user, so only code can dismiss
 * it.
 */
class BusyDialog extends Dialog {

    //region Class members

    /**
     * The fragment owning this dialog
     */
    final BusyDialogFragment owner;

    private ImageView spinner;
    private LinearLayout container;

    //endregion

    //region Constructor

    /**
     * Construct a busy dialog
     * @param context The containing context
     */
    public BusyDialog(BusyDialogFragment owner, Context context) {
        super(context, R.style.TransparentProgressDialog);
        this.owner = owner;

        // set-up the dialog window
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmlp);
        // Removes the dimming behind the window so the screen stays as it is under the spinner.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setTitle(null);
        // Together with the next two lines, this blocks dismissal by back press or outside touch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        // create the container for the busy label
        // it's initially visible but we'll make it transparent to hide it until we show the dialog
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // add the busy indicator and text label
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        spinner = new ImageView(context);
        spinner.setImageResource(R.drawable.busy);
        container.addView(spinner, params);

        // Reads the owner's activity and resources, so the owner must already be attached.
        // onCreateDialog guarantees this.
        TextView label = new TextView(owner.getActivity());
        label.setText(R.string.lockui_please_wait);
        label.setTextColor(owner.getResources().getColor(R.color.buttonWhite));
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(label);

        // add busy msg container (busy label)
        addContentView(container, params);
    }

    //endregion

    //region Display

    @Override
    public void show() {
        super.show();

        // animates the spinner
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        spinner.setAnimation(anim);
        spinner.startAnimation(anim);

        // if we have delay, fade into drawing the container (= displaying the busy label)
        // otherwise it's visible already no need to animate it.
        if (owner.showDelay > 0) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);

            // start fading in the busy text 250ms before the delay ends
            // if the delay is shorter than that, start immediately.
            fadeIn.setStartOffset(owner.showDelay > 250L ? owner.showDelay - 250L : 0L);
            fadeIn.setDuration(250L);

            // set the animation
            container.setAnimation(fadeIn);
            container.startAnimation(fadeIn);
        }
    }

    //endregion
}
