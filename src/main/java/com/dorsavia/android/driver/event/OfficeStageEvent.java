/*
 * Carries an office stage request together with three office counts: joined, joining and hunting.
 * The four-argument constructor fills in everything. The no-argument constructor leaves the
 * request null and the counts at zero, so only the setters can fill the counts afterwards.
 */
package com.dorsavia.android.driver.event;

import com.dorsavia.android.driver.model.OfficeStageRequestData;

public class OfficeStageEvent {

  protected int mJoinedCount = 0;
  protected int mJoiningCount = 0;
  protected int mHuntingCount = 0;
  protected OfficeStageRequestData mOsd;

  public OfficeStageEvent() {}

  public OfficeStageEvent(OfficeStageRequestData osd, int joinedCount, int joiningCount, int huntingCount) {
    mOsd = osd;
    mJoinedCount = joinedCount;
    mJoiningCount = joiningCount;
    mHuntingCount = huntingCount;
  }

  public OfficeStageRequestData getRequest() {
    return mOsd;
  }

  public int getJoinedCount() {
    return mJoinedCount;
  }

  /**
   * Returns the event itself so the setters can be chained, as in
   * setJoinedCount(a).setJoiningCount(b).
   */
  public OfficeStageEvent setJoinedCount(int joinedCount) {
    mJoinedCount = joinedCount;
    return this;
  }

  public int getJoiningCount() {
    return mJoiningCount;
  }

  public OfficeStageEvent setJoiningCount(int joiningCount) {
    mJoiningCount = joiningCount;
    return this;
  }

  public int getHuntingCount() {
    return mHuntingCount;
  }

  public OfficeStageEvent setHuntingCount(int huntingCount) {
    mHuntingCount = huntingCount;
    return this;
  }
}
