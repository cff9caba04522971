/*
 * Drives the on-the-way screen of an active booking. It shows the passenger, offers deallocate or
 * cancel depending on booking status, and lets the driver dial, send a message, start or pause a
 * wait timer and report the passenger on board. The wait timer is an ElapsedTimer taken from
 * WebnetApplication and fetched again wherever it may have been nulled. Its state picks the action
 * and display: 0 or 2 start it, 1 pauses it. A BlinkTimer created in onResume animates the counter
 * through this fragment's package-private fields. Phase changes go through
 * BookingManager.changePhase: 30 on the first timer press, 40 with the elapsed time when the
 * passenger boards, and 70 or 75 when a reason screen returns.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsavia.android.driver.BookingActiveCancelReasonActivity;
import com.dorsavia.android.driver.BookingDeallocateReasonActivity;
import com.dorsavia.android.driver.BookingSendSMSActivity;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.ElapsedTimer;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.EventData;
import com.dorsavia.android.driver.state.BookingManager;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.AppUtils;
import com.cylavik.util.TimeDifference;

import logging.Logger;

import mx.com.taxiseguro.android.driver.R;

/**
 * A fragment to control the state of the active booking.
 */
public final class BookingActiveOnTheWayFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Each request code is also put into the launched intent as the "request_code" extra, and
   * onActivityResult switches on it.
   */
  static final int REQUEST_CONFIRM_CANCEL = 3;
  static final int REQUEST_CONFIRM_DEALLOCATE = 4;
  static final int REQUEST_SEND_SMS = 10;

  private Button deallocateButton;
  private Button cancelButton;
  private ImageView callButton;
  private ImageView messageButton;
  private TextView nameText;

  protected BookingData booking;
  /**
   * Shared with BlinkTimer. It is nulled in onDestroy, so every user checks for null and fetches
   * it from WebnetApplication again.
   */
  protected ElapsedTimer timer;

  // Controls
  private Button pauseTimerButton;
  /**
   * Package-private so BlinkTimer can toggle its visibility, as with dotsView below.
   */
  View digitsContainer;
  private TextView secondsText;
  private TextView minutesText;
  private TextView hoursText;
  View dotsView;
  private View waitingTimerContainer;

  /**
   * Guards sendArrivedEvent so phase 30 goes out at most once per fragment instance.
   */
  protected boolean arrivalSent = false;
  /**
   * Set only through setPaused from updateTimerState: true in timer state 2, false in state 1.
   * While true, BlinkTimer blinks the digits.
   */
  protected boolean paused = false;

  protected BlinkTimer blinkTimer = null;

  /**
   * Track what BlinkTimer last applied, so it can toggle without reading the views' visibility
   * back.
   */
  boolean dotsVisible = true;
  boolean digitsVisible = true;

  /**
   * Create a new booking details fragment.
   *
   * @param booking Booking to be displayed in this fragment
   * @return New instance of fragment
   */
  public static BookingActiveOnTheWayFragment newInstance(BookingData booking) {

    // The booking travels in the arguments under "booking" and is read back in onCreate.
    BookingActiveOnTheWayFragment f = new BookingActiveOnTheWayFragment();

    // Arguments
    Bundle args = new Bundle();
    args.putParcelable("booking", booking);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get timer from application state
    timer = WebnetApplication.getTimer();

    // Get params
    Bundle args = getArguments();
    // This booking may be replaced in bindViews by the booking manager's active booking.
    booking = args.getParcelable("booking");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Stopping and dropping blinkTimer here ends the ticks that touch this fragment's views.
    timer = null;
    booking = null;

    if (blinkTimer != null) {
      blinkTimer.stop();
      blinkTimer = null;
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.booking_active_on_the_way_fragment;
  }

  @Override
  protected void bindViews(View v) {
    deallocateButton = (Button) v.findViewById(R.id.button_deallocate);
    cancelButton = (Button) v.findViewById(R.id.button_cancel);
    callButton = (ImageView) v.findViewById(R.id.button_call);
    messageButton = (ImageView) v.findViewById(R.id.button_message);
    // The message button is hidden, but it is still in the click-listener list below.
    messageButton.setVisibility(View.GONE);
    nameText = (TextView) v.findViewById(R.id.fullname);

    // Counter
    digitsContainer = v.findViewById(R.id.counter_digits_container);
    secondsText = (TextView) v.findViewById(R.id.counter_seconds);
    minutesText = (TextView) v.findViewById(R.id.counter_minutes);
    hoursText = (TextView) v.findViewById(R.id.counter_hours);
    dotsView = v.findViewById(R.id.counter_dots);
    waitingTimerContainer = v.findViewById(R.id.waiting_timer_container);
    pauseTimerButton = (Button) v.findViewById(R.id.button_pause_timer);

    // Assign click events
    int[] ids =
        new int[]{R.id.button_message, R.id.button_call, R.id.button_deallocate, R.id.button_cancel, R.id.button_pause_timer,
            R.id.button_passenger_on_board};
    // Every id must exist in the layout; a missing one makes findViewById return null and
    // setOnClickListener throw.
    for (int id : ids) {
      v.findViewById(id).setOnClickListener(this);
    }

    // Prefer the booking manager's active booking
    BookingData activeBooking = BookingManager.getInstance(WebnetApplication.getContext()).getActiveBooking();
    if (activeBooking != null) {
      booking = activeBooking;
    }

    // Deallocate is offered in phases 15 and 20, cancel in phase 30
    if (booking != null) {
      // Example: status 20 shows deallocate and hides cancel, 30 shows only cancel, and 40 hides
      // both. With no booking, both keep their layout visibility.
      int phase = booking.getStatus();
      boolean showDeallocate = phase == 15 || phase == 20;
      boolean showCancel = phase == 30;
      if (showDeallocate) {
        deallocateButton.setVisibility(View.VISIBLE);
      } else {
        deallocateButton.setVisibility(View.GONE);
      }
      if (showCancel) {
        cancelButton.setVisibility(View.VISIBLE);
      } else {
        cancelButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Send the arrived phase (30) once.
   */
  protected void sendArrivedEvent() {
    // The flag is set before changePhase, so a repeated call never sends phase 30 twice.
    if (!arrivalSent) {
      arrivalSent = true;
      BookingManager.getInstance(WebnetApplication.getContext()).changePhase(booking, 30, null);
    }
  }

  @Override
  public void onClick(View v) {

    // Need to handle:
    //  deallocateButton
    //  cancelButton
    //  callButton
    //  messageButton
    //  pauseTimerButton
    //  passengerOnboardButton
    if (v.getId() == R.id.button_deallocate) {
      // Deallocate booking
      Intent s = new Intent();
      s.putExtra("request_code", REQUEST_CONFIRM_DEALLOCATE);
      // An explicit component built from this app's own package name targets the reason activity
      // directly.
      s.setComponent(new ComponentName(getActivity().getPackageName(), BookingDeallocateReasonActivity.class.getName()));
      startActivityForResult(s, REQUEST_CONFIRM_DEALLOCATE);
      // activity comes from BaseFragment; the slide-up transition replaces the default one for the
      // launched screen.
      activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
    } else if (v.getId() == R.id.button_cancel) {
      // Cancel booking
      Intent s = new Intent();
      s.putExtra("request_code", REQUEST_CONFIRM_CANCEL);
      s.setComponent(new ComponentName(getActivity().getPackageName(), BookingActiveCancelReasonActivity.class.getName()));
      startActivityForResult(s, REQUEST_CONFIRM_CANCEL);
      activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
    } else if (v.getId() == R.id.button_call) {
      // Call customer
      String phoneNumber = booking.getPhone();
      // A null or empty phone number does nothing, so the dialer never opens without a number.
      if (!TextUtils.isEmpty(phoneNumber)) {
        Intent s = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        ActivityRedirector.launchIntent(getActivity(), s);
      }
    } else if (v.getId() == R.id.button_message) {
      // Send message to customer
      if (booking.getPhone() != null) {
        Intent s = new Intent();
        s.putExtra("request_code", REQUEST_SEND_SMS);
        s.setComponent(new ComponentName(getActivity().getPackageName(), BookingSendSMSActivity.class.getName()));
        startActivityForResult(s, REQUEST_SEND_SMS);
        activity.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.fade_out);
      }
    } else if (v.getId() == R.id.button_pause_timer) {

      // The first press of the timer button also reports arrival (phase 30).
      if (!arrivalSent) {
        sendArrivedEvent();
      }

      // Pause timer
      if (timer == null) {
        // Get timer from application
        timer = WebnetApplication.getTimer();
      }
      // States 0 and 2 start the timer and 1 pauses it. Any other state changes nothing, but the
      // display is still refreshed.
      switch (timer.getState()) {
        case 0:
        case 2:
          // Start timer
          timer.start();
          break;
        case 1:
          // Pause timer
          timer.pause();
          break;
      }

      // Update display
      updateTimerState();
    } else if (v.getId() == R.id.button_passenger_on_board) {
      // Passenger on-board event

      // Stop the timer, store time
      if (timer == null) {
        // Get timer from application
        timer = WebnetApplication.getTimer();
      }
      // The timer is stopped before its elapsed time is read, so the duration sent with phase 40
      // is final.
      timer.stop();

      // Get time as long
      Long duration = timer.getElapsedTime();

      // Send on-board event, and send as raw time
      BookingManager manager = BookingManager.getInstance(WebnetApplication.getContext());
      manager.changePhase(booking, 40, duration);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    Logger.debug("[BOOKING ACTIVE ON THE WAY FRAGMENT] onActivityResult(): reqCode: " + requestCode + " " + "resultCode: "
        + resultCode);

    // Cancel and deallocate share one path; the reason id returned decides the phase.
    switch (requestCode) {
      case REQUEST_CONFIRM_CANCEL:
      case REQUEST_CONFIRM_DEALLOCATE:
        // With RESULT_OK, data must be non-null, because its extras are read without a check. The
        // timer is stopped even if no phase is sent below.
        if (resultCode == Activity.RESULT_OK && booking != null) {

          // Stop the timer
          if (timer == null) {
            timer = WebnetApplication.getTimer();
          }
          timer.stop();

          String bookingPk = booking.getPk();
          String reasonMessage = data.getStringExtra("reason_message");

          // Only log the event when both the booking key and the reason are present
          if (!TextUtils.isEmpty(bookingPk) && !TextUtils.isEmpty(reasonMessage)) {
            // Create event
            String eventMsg =
                getString(R.string.event_log_booking_handling_cancelled_by_driver_fmt, bookingPk, reasonMessage);
            EventData.createEvent(eventMsg);
          } else {
            Logger.warn("[BOOKING ACTIVE ON THE WAY FRAGMENT] invalid booking key (" + bookingPk + ") or reason (" + reasonMessage
                + ")");
          }

          // Send event; reason ids from 1000 up mean a deallocation
          int reasonId = data.getIntExtra("reason_id", -1);
          // Example: reason id 1003 sends phase 75 with 3, and id 2 sends phase 70 with 2. A
          // missing extra gives -1, which only logs a warning.
          if (reasonId >= 1000) {
            BookingManager.getInstance(WebnetApplication.getContext()).changePhase(booking, 75, reasonId - 1000);
          } else if (reasonId >= 0) {
            BookingManager.getInstance(WebnetApplication.getContext()).changePhase(booking, 70, reasonId);
          } else {
            Logger.warn("[BOOKING ACTIVE ON THE WAY FRAGMENT] invalid reason id: " + reasonId);
          }
        }
        break;
      case REQUEST_SEND_SMS:
        if (resultCode == Activity.RESULT_OK) {
          // Type 0 carries a predefined message id and type 1 free text. Any other type, including
          // a missing extra (-1), sends nothing.
          int type = data.getIntExtra("type", -1);
          switch (type) {
            case 0:
              int messageId = data.getIntExtra("message_id", -1);
              AppUtils.executeTask(new SendSmsTask(this, messageId));
              break;
            case 1:
              String message = data.getStringExtra("message");
              AppUtils.executeTask(new SendSmsTask(this, message));
              break;
          }
        }
        break;
      default:
        // Request codes not handled here go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Stopping the previous BlinkTimer before creating a new one keeps a single ticker running
    // across repeated resumes.
    if (blinkTimer != null) {
      blinkTimer.stop();
    }
    blinkTimer = new BlinkTimer(this);
    blinkTimer.restart();

    // booking must be non-null here, from the arguments or the manager.
    nameText.setText(booking.getPassengerName());

    callButton.setVisibility(booking.isCallEnabled() ? View.VISIBLE : View.GONE);

    updateTimerState();
  }

  /**
   * Maps the timer state to the display: 0 hides and resets, 1 shows the counter with the pause
   * label, and 2 shows it with the resume label and the paused flag set.
   */
  protected void updateTimerState() {

    if (timer == null) {
      // Get timer from application
      timer = WebnetApplication.getTimer();
    }

    // Show or hide
    switch (timer.getState()) {
      // Each refresh while in state 0 resets the timer again.
      case 0:
        // Hide wait time
        hideWaitingTimer();
        // Reset timer
        timer.reset();
        break;
      case 1:
        pauseTimerButton.setText(getString(R.string.active_booking_on_the_way_button_passenger_button_pause_timer));
        // Show wait time
        setPaused(false);
        updateCounterText();
        showWaitingTimer();
        break;
      case 2:
        pauseTimerButton.setText(getString(R.string.active_booking_on_the_way_button_passenger_button_resume_timer));
        // Show wait time
        setPaused(true);
        updateCounterText();
        showWaitingTimer();
        break;
    }
  }

  /**
   * Update the current count text
   */
  protected void updateCounterText() {
    // Update counter
    if (timer == null) {
      // Get timer from application
      timer = WebnetApplication.getTimer();
    }
    Long elapsedTime = timer.getElapsedTime();
    // Update text
    TimeDifference diff = AppUtils.getTimeDifference(elapsedTime, 0L);
    // Example: a difference of 1 hour, 7 minutes and 5 seconds shows as 1, 07 and :05. Seconds and
    // minutes are zero-padded to two digits, and hours are not padded.
    String s = String.valueOf(diff.getSeconds());
    if (s.length() == 1) {
      s = "0" + s;
    }
    secondsText.setText(":" + s);
    s = String.valueOf(diff.getMinutes());
    if (s.length() == 1) {
      s = "0" + s;
    }
    minutesText.setText(s);
    s = String.valueOf(diff.getHours());
    hoursText.setText(s);
  }

  protected void showWaitingTimer() {
    waitingTimerContainer.setVisibility(View.VISIBLE);
  }

  protected void hideWaitingTimer() {
    waitingTimerContainer.setVisibility(View.GONE);
  }

  /**
   * Only writes the flag; BlinkTimer reads it on its next tick.
   */
  protected void setPaused(boolean p) {
    if (p) {
      paused = true;
    } else {
      paused = false;
    }
  }

}
