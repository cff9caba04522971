/*
 * A complete request for one booking, identified by its booking pk; it adds nothing to
 * BookingOfficeActionRequestBaseData.
 */
package com.dorsavia.android.driver.model;

import com.dorsavia.android.driver.model.base.BookingOfficeActionRequestBaseData;

public class BookingCompleteRequestData extends BookingOfficeActionRequestBaseData {

  public BookingCompleteRequestData() {}


  public BookingCompleteRequestData(final String bookingPk) {
    super(bookingPk);
  }

}
