/*
 * Lazily created singleton that keeps the locally stored offices in step with the server. It
 * routes office updates to the active booking and to the event bus. downloadJoinedOffices runs on
 * the caller's thread and replaces the stored joined offices. updateOffice and requestOfficeStage
 * hand their work to OfficeUpdateTask and OfficeStageTask, whose main-thread results come back
 * through notifyOfficeUpdated or through posted events. The application passed to the first
 * getInstance call is kept, and later arguments are ignored.
 */
package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.OfficeDbAdapter;
import com.dorsavia.android.driver.event.OfficeUpdatedEvent;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.ExtraData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.OfficeStageRequestData;

import logging.Logger;

import com.cylavik.util.AppUtils;
import com.cylavik.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OfficeManager {
  /**
   * Volatile, so that under double-checked locking a thread that sees a non-null instance also
   * sees it fully constructed.
   */
  private static volatile OfficeManager instance = null;
  /**
   * Package-private so the office tasks in this package can reach the application context.
   */
  WebnetApplication application = null;

  public static OfficeManager getInstance(WebnetApplication app) {
    if (instance == null) {
      synchronized (OfficeManager.class) {
        if (instance == null) {
          instance = new OfficeManager(app);
        }
      }
    }
    return instance;
  }

  private OfficeManager(WebnetApplication app) {
    this.application = app;
  }

  /**
   * Returns null when there is no driver profile; otherwise the store looks up the office scoped
   * to the profile's id.
   */
  public OfficeData findOffice(String officePk) {
    DriverProfileData profile = DriverStateManager.getInstance(application).getDriverProfile();

    if (profile != null) {
      return OfficeDbAdapter.getInstance(application).getByPkAndDriver(profile.getId(), officePk);
    } else {
      return null;
    }
  }

  public void requestOfficeStage(OfficeStageRequestData osd) {
    // Does nothing when the driver is not logged in, so no task is started.
    if(!DriverStateManager.getInstance(application).isLoggedIn()) {
      return;
    }

    AppUtils.executeTask(new OfficeStageTask(this, osd));
  }

  /**
   * Blocks on a network call on the caller's thread. Returns the OfficeData objects that were
   * stored. The list is empty when the profile or client is missing, when the status is not 1,
   * when the response has no offices, or when an exception is thrown before any office is stored.
   */
  public List downloadJoinedOffices(DriverProfileData profile, boolean onLogin) {
    ApiClient apiClient;
    ApiResponse r;
    JSONArray ar;
    List updated = new ArrayList();

    try {
      apiClient = ApiClient.getInstance(application);
      if ((profile != null) && (apiClient != null)) {
        // Fetch all offices that this driver joined
        r = apiClient.getJoinedOffices(profile.getRefreshToken());
        if (r.getStatus() == 1) {
          // stage 2: joined
          final int[] stages = new int[]{ 2 };
          // Synchronizing on the adapter singleton keeps the delete and the re-insert together
          // with respect to other code that locks the same adapter object.
          synchronized (OfficeDbAdapter.getInstance(application)) {
            // Joined offices stored for this driver are cleared first, so an office the server no
            // longer returns disappears locally. If a later step throws, the rows written up to
            // that point are all that remain.
            OfficeData.deleteByStages(profile.getId(), stages);
            // For each office in the response
            ar = JsonUtils.optJSONArray(r.getJson(), "offices", null);
            // A missing "offices" array leaves the stored joined offices cleared and returns an
            // empty list.
            if(ar == null) {
              Logger.info("[OFFICE MANAGER] didn't received any offices with stage 'joined'");
            } else {
              Logger.debug("[OFFICE MANAGER] received " + ar.length() + " offices with stage 'joined'");
              for (int ki = 0; ki < ar.length(); ki++) {
                JSONObject officeJson = ar.getJSONObject(ki);
                Logger.debug("[OFFICE MANAGER] office #" + ki + ":\n" + officeJson);
                OfficeData ofData = new OfficeData(officeJson);
                boolean officeUpdated = false;
                // The driver id is set before update() and save(), which both operate on this
                // object.
                ofData.setDriverLocalId(profile.getId());
                officeUpdated = ofData.update();
                if (!officeUpdated) {
                  final long rowid = ofData.save();
                  if (rowid >= 0) {
                    officeUpdated = true;
                  }
                }
                Logger.debug("[OFFICE MANAGER] update result of office at idx " + ki + ": " + officeUpdated);
                // An office is reported when update() returned true or save() returned a
                // non-negative row id.
                if (officeUpdated) {
                  updated.add(ofData);
                }
              }
            }
          }
        } else {
          Logger.error("[OFFICE MANAGER] Cannot download joined offices");
        }
      }
    } catch (Exception ex) {
      Logger.error("[OFFICE MANAGER] Cannot download joined offices", ex);
    }
    return updated;
  }

  /**
   * Returns immediately; the download runs in OfficeUpdateTask, and its result reaches
   * notifyOfficeUpdated on the main thread.
   */
  public void updateOffice(DriverProfileData profile, String officePk, boolean silent) {
    AppUtils.executeTask(new OfficeUpdateTask(this, profile, officePk, silent));
  }

  /**
   * When the downloaded office belongs to the active booking, merges the office into that booking,
   * then decides whether to post an OfficeUpdatedEvent. The event is skipped only when the call is
   * silent and no booking was changed. A null office is logged and is still posted unless the call
   * is silent.
   */
  void notifyOfficeUpdated(String officePk, OfficeData off, boolean silent) {
    boolean merged = true;

    if (off != null) {
      // With no active booking, merged stays true, so a silent update posts nothing.
      if (BookingManager.getInstance(application).hasActiveBooking()) {
        final BookingData bd = BookingManager.getInstance(application).getActiveBooking();
        if ((bd != null) && off.getPk().equals(bd.getOfficePk())) {
          final boolean extrasInputEnabled = off.getSettings().isAllowDriverInputExtras();
          // When the office now forbids driver-entered extras and the booking has local edits, the
          // extras are wiped and the booking is refreshed instead of merged.
          if (!extrasInputEnabled && bd.isExtrasModified()) {
            Logger.debug("[OFFICE MANAGER] Extras input permission is now disabled, but booking is having locally modified extras --> refresh booking");
            bd.setExtras(new ArrayList());
            BookingManager.getInstance(application).refreshBooking(bd, extrasInputEnabled);
            merged = false;
          } else {
            final ArrayList officeExtras = off.getExtras();
            final ArrayList bookingExtras = bd.getExtras();
            final ArrayList newBookingExtras = new ArrayList();
            boolean extraFound = false;

            // Builds the new list from the office's definitions. A booking extra still offered by
            // the office becomes a copy of the office's extra, and it keeps the booking's value
            // only if the office allows other values. Example: booking extras A and B, with office
            // extras A (allowing other values) and C, give a list holding only a copy of A with
            // the booking's value.
            for (ExtraData bookingExtra : (ArrayList<ExtraData>) bookingExtras) {
              extraFound = false;
              for (ExtraData officeExtra : (ArrayList<ExtraData>) officeExtras) {
                if (officeExtra.getPk().equals(bookingExtra.getPk())) {
                  final ExtraData newExtra = officeExtra.copy();
                  if (officeExtra.isAllowOtherValues()) {
                    newExtra.setValue(bookingExtra.getValue());
                  }
                  newBookingExtras.add(newExtra);
                  extraFound = true;
                  break;
                }
              }
              if (extraFound) {
                continue;
              } else {
                // Extra not found anymore in updated Office --> give up
                Logger.info("[OFFICE MANAGER] Dropping the extra: " + bookingExtra.getName());
              }
            }
            Logger.info("[OFFICE MANAGER] Extras list of the active booking " + bd.getId() + " is now updated to meet the extras received from the office.");
            bd.setExtras(newBookingExtras);
            BookingManager.getInstance(application).updateBooking(bd, true);
            // Set to false because the booking changed, which makes the event post even for a
            // silent update.
            merged = false;
          }
        } else {
          // The booking is null or belongs to another office, so there is nothing to merge.
          merged = true;
        }
      }
    } else {
      Logger.error("[OFFICE MANAGER] Received an invalid office object");
    }

    if(merged && silent) {
      Logger.info("[OFFICE MANAGER] Received updated office object updated silently");
    } else {
      EventBus.getDefault().post(new OfficeUpdatedEvent(officePk, off));
    }
  }
}
