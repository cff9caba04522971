package com.dorsavia.android.driver.listener;

/**
 * The accounts list's actions: sign in, register without a registration page, and a stored account
 * tapped; the selection's arguments are boxed, so either may be null.
 */
public abstract interface AccountActionListener {
  public abstract void onSignIn();
  public abstract void onRegisterUnavailable();
  public abstract void onAccountSelected(Long rowId, Boolean isSelected);
}
