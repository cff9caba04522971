/*
 * Stores bookings as rows of the booking table, keyed by a local _id and a driver's local id, with
 * the whole booking serialized to JSON beside indexed fields such as phase, date and the
 * overridden price, distance and duration. One shared instance serves all callers, and every
 * public operation locks it, calls open(), uses database and calls close(), so each operation
 * holds the shared connection only while it runs. queryForDriverOrdered is the exception: it
 * leaves the adapter open and hands the balancing close() to the returned QueryResult. save()
 * combines update() and insert() into an update-or-insert.
 */
package com.dorsavia.android.driver.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsavia.android.driver.model.BookingData;

import java.util.ArrayList;

import logging.Logger;

public class BookingDbAdapter extends BaseDbAdapter {

    /**
     * Projection used by every read; the BookingData(cursor) constructor only sees the columns
     * listed here.
     */
    private static final String[] bookingColumns = {
            "_id",
            "booking_phase",
            "json",
            "driver_id",
            "booking_pk",
            "date",
            "overridden_price",
            "overridden_distance",
            "overridden_duration",
            "extras_modified"
    };


    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    private static volatile BookingDbAdapter instance = null;

    private BookingDbAdapter(Application application) {
        this.application = application;
    }

    /**
     * Only the first call's application is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static BookingDbAdapter getInstance(Application application) {
        if (instance == null) {
            synchronized (BookingDbAdapter.class) {
                if (instance == null) {
                    instance = new BookingDbAdapter(application);
                }
            }
        }
        return instance;
    }

    /**
     * date holds epoch milliseconds, as written by insertForDriver and update.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE booking("
                        + "_id INTEGER PRIMARY KEY,"
                        + "driver_id INTEGER KEY,"
                        + "booking_phase INTEGER KEY,"
                        + "booking_pk TEXT,"
                        + "date DATE KEY,"
                        + "overridden_price REAL KEY,"
                        + "overridden_distance REAL KEY,"
                        + "overridden_duration INTEGER KEY,"
                        + "extras_modified INTEGER KEY,"
                        + "json TEXT"
                        + ")"
        );
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS 'booking'");
    }

    /**
     * Both versions are ignored: any upgrade drops the table and recreates it empty, so stored
     * bookings are lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        dropTable(db);
        createTable(db);
    }

    /**
     * Inserts the booking for the driver it belongs to.
     *
     * @return booking_local_id of the new row
     */
    public long insert(BookingData bookingData) {
        // The driver id is taken from the booking itself; insertForDriver files it under another
        // driver.
        long localDriverId = bookingData.getLocalDriverId();
        return insertForDriver(localDriverId, bookingData);
    }

    /**
     * Writes every indexed column plus the JSON copy and stores the new row id back into
     * bookingData; Android's insert returns -1 on failure, and that -1 is then set as the
     * booking's id and returned.
     */
    public long insertForDriver(long driverLocalId, BookingData bookingData) {
        synchronized (instance) {
            ContentValues cv = new ContentValues();
            // A non-negative id is written as _id, so the row gets that key instead of a new one;
            // the log only flags the case.
            if (bookingData.getId() >= 0) {
                // warn if there is an existing, valid booking_local_id
                cv.put("_id", bookingData.getId());
                Logger.error("[BOOKING DB ADAPTER] FIXME, localId should not be set (to a valid value) for (a new) objects to be inserted. This should never happen, localId = " + bookingData.getId());
            }
            cv.put("driver_id", driverLocalId);
            cv.put("booking_pk", bookingData.getPk());
            cv.put("json", bookingData.toJson().toString());
            cv.put("booking_phase", bookingData.getStatus());
            cv.put("date", bookingData.getDate().getTime());

            Double overriddenPrice = bookingData.getOverriddenPrice();
            if (overriddenPrice == null) {
                cv.putNull("overridden_price");
            } else {
                cv.put("overridden_price", overriddenPrice);
            }

            Double overriddenDistance = bookingData.getOverriddenDistance();
            if (overriddenDistance == null) {
                cv.putNull("overridden_distance");
            } else {
                cv.put("overridden_distance", overriddenDistance);
            }

            Integer overriddenDuration = bookingData.getOverriddenDuration();
            if (overriddenDuration == null) {
                cv.putNull("overridden_duration");
            } else {
                cv.put("overridden_duration", overriddenDuration);
            }

            // Booleans are stored as 1 or 0.
            cv.put("extras_modified", bookingData.isExtrasModified() ? 1 : 0);

            // The database is opened only after the ContentValues are built, so the connection is
            // held just for the insert itself.
            open();
            long newInsertId = database.insert("booking", null, cv);
            bookingData.setId(newInsertId);
            close();

            return newInsertId;
        }
    }

    /**
     * Matches both _id and driver_id, so a booking id that belongs to another driver yields null.
     */
    public BookingData findById(long localDriverId, Long localBookingId) {
        String whereClause = String.format(
                "%s=? AND %s=?", "_id", "driver_id");
        String[] whereContents = new String[] {
                String.valueOf(localBookingId),
                String.valueOf(localDriverId)
        };
        return findOne(whereClause, whereContents);
    }

    public BookingData findByPk(long localDriverId, String bookingPk) {
        // A negative driver id or a null pk returns null without touching the database.
        if (localDriverId < 0 || bookingPk == null) return null;
        String whereClause = String.format(
                "%s=? AND %s=?", "booking_pk", "driver_id");
        String[] whereContents = new String[] {
                bookingPk,
                String.valueOf(localDriverId)
        };
        return findOne(whereClause, whereContents);
    }

    /**
     * Runs a DISTINCT query limited to one row and builds a BookingData from it; returns null when
     * nothing matches, when no cursor comes back, or when an exception is thrown, which is logged
     * at debug level.
     */
    public BookingData findOne(String whereClause, String[] whereContents) {
        BookingData result = null;
        synchronized (instance) {
            open();
            Cursor cursor = null;
            try {
                cursor = database.query(
                        true,
                        "booking",
                        BookingDbAdapter.bookingColumns,
                        whereClause,
                        whereContents,
                        null, null, null, "1"
                );
                if (cursor == null) {
                    Logger.error("[BOOKING DB ADAPTER] Query failed for id");
                } else {
                    // With several matches only the first row is read; no ORDER BY is given, so
                    // SQLite picks which row comes first.
                    if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                        result = new BookingData(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.debug("[BOOKING DB ADAPTER] getbywhere exception", e);
                // The cursor is closed on both paths, and close() below runs after the try in
                // either case, balancing the open() above.
                if (cursor != null) cursor.close();
            }
            close();
        }
        return result;
    }

    /**
     * Uses the default order, newest date first.
     */
    public QueryResult queryForDriver(long localDriverId, int[] phases) {
        return queryForDriverOrdered(localDriverId, phases, null);
    }

    /**
     * Returns all the bookings of a given driver.
     *
     * @param localDriverId   The desired driver's local id
     * @param phases          The phases of interest
     * @param orderByClause   If null, descending date order is chosen
     * @return A cursor to be closed by the user
     */
    public QueryResult queryForDriverOrdered(long localDriverId,
                                             int[] phases,
                                             String orderByClause)
    {
        // Builds driver_id=? followed by an OR group with one placeholder per phase. For driver 7
        // and phases {2, 5} the loop adds phase 2 and the line after it adds phase 5, giving
        // driver_id=? AND ( booking_phase=? OR booking_phase=? ) with arguments 7, 2, 5. Null or
        // empty phases select all of the driver's bookings.
        String querySelection = String.format("%s=?", "driver_id");
        ArrayList<String> queryArgs = new ArrayList<String>();
        queryArgs.add(String.valueOf(localDriverId));
        if (phases != null && phases.length > 0) {
            querySelection += " AND ( ";
            int i;
            for (i = 0; i < phases.length - 1; i++) {
                querySelection += String.format("%s=? OR ", "booking_phase");
                queryArgs.add(String.valueOf(phases[i]));
            }
            querySelection += String.format("%s=? ) ", "booking_phase");
            queryArgs.add(String.valueOf(phases[i]));
        }
        Cursor cursor;
        // This open() has no matching close() here: the adapter stays open while the caller reads
        // the cursor, and QueryResult.close() performs the close that releases it.
        synchronized (instance) {
            open();
            // orderByClause reaches SQLite as raw text, not as a bound argument.
            if (orderByClause == null) {
                orderByClause = "date DESC";
            }
            cursor = database.query(
                    "booking",
                    BookingDbAdapter.bookingColumns,
                    querySelection,
                    queryArgs.toArray(new String[queryArgs.size()]),
                    null, null,
                    orderByClause);
        }
        return new QueryResult(this, cursor);
    }

    /**
     * Updates the booking, inserting it if no matching row exists.
     *
     * @return true on success, false on failure
     */
    public boolean save(BookingData bookingData) {
        Logger.debug("[BOOKING DB ADAPTER] booking = " + bookingData.toLogString());
        boolean result = false;
        // Update and the fallback insert run under one lock on the instance, so no other locked
        // method of this adapter can run between them; update and insert take the same lock again,
        // which Java monitors allow because they are reentrant.
        synchronized (instance) {
            result = update(bookingData);
            // Any outcome other than exactly one updated row, including several matching rows,
            // leads to an insert.
            if (result == false) {
                Logger.debug("[BOOKING DB ADAPTER] Update failed, because data not found. Inserting instead, booking = " + bookingData.toLogString());
                long bookingLocalId = insert(bookingData);
                // insert returns -1 on failure, so a non-negative id means the row was written.
                if (bookingLocalId >= 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Updates the DB row which has the same localId as the bookingData. If localId is not set (negative number), it tries find the row based on booking_pk and the driver id.
     *
     * @return true on success, false on failure
     */
    public boolean update(BookingData bookingData) {
        // Unlike insert, driver_id is not written, so an update never moves a booking to another
        // driver.
        boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put("booking_pk", bookingData.getPk());
        cv.put("booking_phase", bookingData.getStatus());
        cv.put("date", bookingData.getDate().getTime());
        cv.put("json", bookingData.toJson().toString());

        // Null overrides are written as SQL NULL so that an override stored earlier is cleared
        // rather than left in place.
        Double overriddenPrice = bookingData.getOverriddenPrice();
        if (overriddenPrice == null) {
            cv.putNull("overridden_price");
        } else {
            cv.put("overridden_price", overriddenPrice);
        }

        Double overriddenDistance = bookingData.getOverriddenDistance();
        if (overriddenDistance == null) {
            cv.putNull("overridden_distance");
        } else {
            cv.put("overridden_distance", overriddenDistance);
        }

        Integer overriddenDuration = bookingData.getOverriddenDuration();
        if (overriddenDuration == null) {
            cv.putNull("overridden_duration");
        } else {
            cv.put("overridden_duration", overriddenDuration);
        }

        cv.put("extras_modified", bookingData.isExtrasModified() ? 1 : 0);

        String whereClause;
        ArrayList<String> whereContentsList = new ArrayList<String>();
        // With an id of -1 and driver 3, the row is found by the booking's pk and driver_id 3; a
        // non-negative id, or a negative driver id, selects by _id alone.
        if (bookingData.getId() < 0 && bookingData.getLocalDriverId() >= 0) {
            // if localId is lower than 0 and we know which driver belongs to it,
            // try to find the row based on booking_pk and driver id
            whereClause = "booking_pk=? AND driver_id=?";
            whereContentsList.add(bookingData.getPk());
            whereContentsList.add(String.valueOf(bookingData.getLocalDriverId()));
        } else {
            whereClause = "_id=?";
            whereContentsList.add(String.valueOf(bookingData.getId()));
        }
        int dbEntryCount = -1;
        synchronized (instance) {
            open();
            dbEntryCount = database.update("booking", cv,
                    whereClause,
                    whereContentsList.toArray(new String[whereContentsList.size()])
            );
            close();
        }
        // Only exactly one changed row counts as success; more than one is logged as corruption
        // and returns false, although those rows have already been changed.
        if (dbEntryCount == 1) {
            result = true;
        } else if (dbEntryCount > 1) {
            Logger.error("[BOOKING DB ADAPTER] More than one row updated. Database is corrupted.");
        } else {
            if (bookingData.getId() < 0 && bookingData.getLocalDriverId() >= 0) {
                Logger.debug("[BOOKING DB ADAPTER] Nothing updated. localId is invalid and row not found found based on bookingPk and localDriverId.");
            } else {
                Logger.debug("[BOOKING DB ADAPTER] Nothing updated, no data found matching the localId.");
            }
        }
        return result;
    }

    /**
     * Deletes by the booking's pk under the given driver id; the booking's own id and driver id
     * are not used.
     */
    public boolean deleteBooking(long localDriverId, BookingData bookingData) {
        return deleteByPk(localDriverId, bookingData.getPk());
    }

    public boolean deleteByPk(long localDriverId, String bookingPk) {
        String whereClause = String.format(
                "%s=? AND %s=?", "driver_id", "booking_pk");
        // String.valueOf turns a null pk into the text null, which is then bound as the argument.
        String[] whereContents = new String[] {
                String.valueOf(localDriverId),
                String.valueOf(bookingPk)
        };
        return deleteWhere(whereClause, whereContents);
    }

    /**
     * Returns true when at least one row was removed.
     */
    protected boolean deleteWhere(String whereClause, String[] whereContents) {
        boolean result = false;
        synchronized (instance) {
            open();
            result = database.delete("booking",
                    whereClause,
                    whereContents)
                            > 0;
            close();
        }
        return result;
    }

    /**
     * Builds the same OR group as queryForDriverOrdered, so null or empty phases delete every
     * booking of the driver; here the adapter is opened and closed within the call.
     */
    public boolean deleteForDriverPhases(long localDriverId, int[] phases) {
        boolean result = false;
        synchronized (instance) {
            open();

            String querySelection = String.format("%s=?", "driver_id");
            ArrayList<String> queryArgs = new ArrayList<String>();
            queryArgs.add(String.valueOf(localDriverId));
            if (phases != null && phases.length > 0) {
                querySelection += " AND ( ";
                int i;
                for (i = 0; i < phases.length - 1; i++) {
                    querySelection += String.format("%s=? OR ", "booking_phase");
                    queryArgs.add(String.valueOf(phases[i]));
                }
                querySelection += String.format("%s=? ) ", "booking_phase");
                queryArgs.add(String.valueOf(phases[i]));
            }

            result = database.delete("booking",
                    querySelection,
                    queryArgs.toArray(new String[queryArgs.size()])) > 0;
            close();
        }
        return result;
    }
}
