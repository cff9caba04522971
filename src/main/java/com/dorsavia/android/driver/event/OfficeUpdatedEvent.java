/*
 * Reports that an office, identified by its key, was refreshed, and may carry the new office data;
 * the constructor throws on inconsistent input.
 */
package com.dorsavia.android.driver.event;

import android.text.TextUtils;

import com.dorsavia.android.driver.model.OfficeData;

public class OfficeUpdatedEvent {

  private final String mOfficePk;
  private final OfficeData mOfficeData;

  public OfficeUpdatedEvent(String officePk, OfficeData officeData) {
    mOfficePk = officePk;
    mOfficeData = officeData;

    // Throws for a null key and for an empty key alike, since TextUtils.isEmpty covers both.
    if(TextUtils.isEmpty(mOfficePk)) {
      throw new RuntimeException("officePk shall never be null");
    }

    // A null office is allowed, and hasUpdatedOffice then returns false; a non-null office must
    // carry the same key.
    if(mOfficeData != null && !mOfficePk.equals(mOfficeData.getPk())) {
      throw new RuntimeException("officePk shall be equal to the passed officeData's one");
    }
  }

  public OfficeData getUpdatedOffice() {
    return mOfficeData;
  }

  public boolean hasUpdatedOffice() {
    return mOfficeData != null;
  }

  public String getOfficePk() {
    return mOfficePk;
  }
}
