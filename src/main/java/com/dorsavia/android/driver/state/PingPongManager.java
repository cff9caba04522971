/*
 * Lazily created singleton that answers server pings. It builds a pong that echoes the ping value,
 * sets a status string, and sends the pong through PongTask on the parallel executor.
 */
package com.dorsavia.android.driver.state;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.PingData;
import com.dorsavia.android.driver.model.PongData;

import com.cylavik.util.AppUtils;

public final class PingPongManager {

  private static volatile PingPongManager instance = null;
  /**
   * Package-private so PongTask can reach the application.
   */
  WebnetApplication application = null;

  public static PingPongManager getInstance(WebnetApplication app) {
    if (instance == null) {
      synchronized (PingPongManager.class) {
        if (instance == null) {
          instance = new PingPongManager(app);
        }
      }
    }
    return instance;
  }

  private PingPongManager(WebnetApplication app) {
    this.application = app;
  }

  public void handlePing(PingData pd) {
    final String pongStatus;
    // The pong reports "driver-mismatch" only when the ping names a driver key different from the
    // current profile's; a ping without a driver key is answered with "ok".
    if (pd.getDriverPk() != null) {
      if (pd.getDriverPk().equals(DriverStateManager.getInstance(application).getDriverProfile().getPk())) {
        pongStatus = "ok";
      } else {
        pongStatus = "driver-mismatch";
      }
    } else {
      pongStatus = "ok";
    }
    final PongData pong = new PongData(pongStatus, pd.getPing());
    AppUtils.executeTaskParallel(new PongTask(this), new PongData[]{ pong });
  }
}
