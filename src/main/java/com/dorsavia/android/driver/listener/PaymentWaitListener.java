package com.dorsavia.android.driver.listener;

/**
 * Paired callbacks for a payment screen's wait starting and for it ending.
 */
public abstract interface PaymentWaitListener {
  public abstract void onPaymentWaitStart();
  public abstract void onPaymentWaitEnd();
}
