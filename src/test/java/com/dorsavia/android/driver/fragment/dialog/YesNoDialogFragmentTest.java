package com.dorsavia.android.driver.fragment.dialog;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import mx.com.taxiseguro.android.driver.R;

@RunWith(RobolectricTestRunner.class)
public class YesNoDialogFragmentTest {

    public static class Host extends FragmentActivity implements YesNoListener {
        int answeredYes = -1;

        @Override
        public void onYes(int dialogId) {
            answeredYes = dialogId;
        }

        @Override
        public void onNo(int dialogId) {
        }
    }

    @Test
    public void showsItsTextsAndButtonAndAnswersTheHostWithItsId() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        YesNoDialogFragment.newInstance(7, "Leave?", "The booking stays.", "Leave")
                .show(host.getSupportFragmentManager(), "genericyesnodialog");
        ShadowLooper.idleMainLooper();

        View view = host.getSupportFragmentManager().findFragmentByTag("genericyesnodialog").getView();
        assertEquals("Leave?", ((TextView) view.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("The booking stays.", ((TextView) view.findViewById(R.id.dialog_body)).getText().toString());
        TextView yes = (TextView) view.findViewById(R.id.dialog_button_yes);
        assertEquals("Leave", yes.getText().toString());

        yes.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, host.answeredYes);
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("genericyesnodialog"));
    }
}
