/*
 * Keeps application log entries in a SQLite table keyed by a text key, using the database helper
 * inherited from LocalDatabase. insertLog first looks up the key with getLog and then inserts or
 * updates, so it behaves as an upsert. deleteOldLog reads every row, closes the database, and then
 * removes each row not stamped with the current day through deleteLog. Times are written as text
 * in the "dd-MM-yyyy HH:mm:ss" pattern and parsed back with the same pattern, so the read and
 * write patterns must stay equal. Each method opens and closes its own database handle.
 */
package gov.jalbelio.bema.DatabaseAccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.Entity.ApplicationLog;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalDatabaseLog extends LocalDatabase{
    /**
     * LOG_KEY is the primary key, so the table holds at most one row per key, and insertLog relies
     * on this for its update-or-insert choice.
     */
    public static String tableLog = "CREATE TABLE [TABLE_LOG]" +
            "([LOG_KEY] TEXT PRIMARY KEY, " +
            "[LOG_TIME] TEXT, " +
            "[LOG_TEXT] TEXT)";
    public LocalDatabaseLog(Context context) {
        super(context);
    }

    public void insertLog(ApplicationLog applicationLog){
        String datePattern = "dd-MM-yyyy HH:mm:ss";
        // The lookup runs before the writable handle is opened, because getLog closes the database
        // handle it used.
        ApplicationLog checkLog = getLog(new String[]{"LOG_KEY"},new String[]{applicationLog.getLogKey()});
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null time or text leaves that column out of the values, so an update keeps the
            // stored value and an insert leaves the column empty.
            if(applicationLog.getLogTime() != null)
                values.put("LOG_TIME", ApplicationFunctions.convertToDateToString(datePattern,applicationLog.getLogTime()));
            if(applicationLog.getLogText() != null)
                values.put("LOG_TEXT", applicationLog.getLogText());

            // The key is only put into the values on insert, because an update matches rows by key
            // and so never changes the key.
            if(checkLog == null) {
                if (applicationLog.getLogKey() != null)
                    values.put("LOG_KEY", applicationLog.getLogKey());
                database.insert("TABLE_LOG", null, values);
            }
            else
                database.update("TABLE_LOG", values, " LOG_KEY = ? ",new String[]{applicationLog.getLogKey()});

            database.close();
        }
        catch (Exception e)
        {
            // An exception from the write is printed and not rethrown, so the caller gets no
            // result telling it whether the write happened.
            e.printStackTrace();
        }
    }

    /**
     * Builds a where clause from the column names through mergeSelectionConditions and binds
     * selectionArgs to it by position, so the two arrays must line up. With null or empty column
     * names, every row matches and the first row of the query is used. Returns null when no row
     * matches.
     */
    public ApplicationLog getLog(String[] columnNames, String[] selectionArgs){
        String datePattern = "dd-MM-yyyy HH:mm:ss";
        SQLiteDatabase database = this.getReadableDatabase();
        String whereClause = null;
        if(columnNames !=null && columnNames.length > 0)
            whereClause = ApplicationFunctions.mergeSelectionConditions(columnNames);

        Cursor cursor = database.query("TABLE_LOG",null,whereClause,selectionArgs,null,null,null);
        if(cursor != null && cursor.getCount() != 0){
            cursor.moveToFirst();
            ApplicationLog applicationLog = new ApplicationLog();
            applicationLog.setLogKey(cursor.getString(cursor.getColumnIndex("LOG_KEY")));
            // LOG_TIME is parsed with the same pattern that insertLog uses to write it.
            applicationLog.setLogTime(ApplicationFunctions.convertStringToDate(datePattern,cursor.getString(cursor.getColumnIndex("LOG_TIME"))));
            applicationLog.setLogText(cursor.getString(cursor.getColumnIndex("LOG_TEXT")));

            cursor.close();
            database.close();
            return applicationLog;
        }
        cursor.close();
        database.close();
        return null;
    }

    public void deleteLog(ApplicationLog applicationLog){
        SQLiteDatabase database = this.getReadableDatabase();
        database.delete("TABLE_LOG"," LOG_KEY = ?",new String[]{applicationLog.getLogKey()});
        database.close();
    }

    /**
     * Removes every entry whose stored time falls on a calendar day other than today.
     */
    public void deleteOldLog(){
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("TABLE_LOG",null,null,null,null,null,null);
        if(cursor != null && cursor.getCount() != 0){
            ArrayList<ApplicationLog> logList = new ArrayList<>();
            cursor.moveToFirst();
            do{
                ApplicationLog applicationLog = new ApplicationLog();
                applicationLog.setLogKey(cursor.getString(cursor.getColumnIndex("LOG_KEY")));
                applicationLog.setLogTime(ApplicationFunctions.convertStringToDate("dd-MM-yyyy HH:mm:ss",cursor.getString(cursor.getColumnIndex("LOG_TIME"))));
                applicationLog.setLogText(cursor.getString(cursor.getColumnIndex("LOG_TEXT")));
                logList.add(applicationLog);
            }while (cursor.moveToNext());

            // The cursor and database are closed before any deletion, because deleteLog opens and
            // closes its own handle for each entry.
            cursor.close();
            database.close();

            for(ApplicationLog applicationLog: logList) {
                // Both calendars use the device's default time zone, so an entry written at 23:59
                // is removed by a call made a few minutes later, after midnight.
                Calendar logCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();
                logCal.setTime(applicationLog.getLogTime());
                // Day of the year and year are compared, so only today's logs are kept.
                if (logCal.get(Calendar.DAY_OF_YEAR) != currentCal.get(Calendar.DAY_OF_YEAR)
                        || logCal.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR))
                    deleteLog(applicationLog);
            }
        }
        else {
            cursor.close();
            database.close();
        }

    }


    /**
     * Returns all rows in query order, or null rather than an empty list when the table has no
     * rows, so callers must check for null.
     */
    public ArrayList<ApplicationLog> getLogList() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("TABLE_LOG", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            ArrayList<ApplicationLog> logList = new ArrayList<>();
            cursor.moveToFirst();
            do {
                ApplicationLog applicationLog = new ApplicationLog();
                applicationLog.setLogKey(cursor.getString(cursor.getColumnIndex("LOG_KEY")));
                applicationLog.setLogTime(ApplicationFunctions.convertStringToDate("dd-MM-yyyy HH:mm:ss", cursor.getString(cursor.getColumnIndex("LOG_TIME"))));
                applicationLog.setLogText(cursor.getString(cursor.getColumnIndex("LOG_TEXT")));
                logList.add(applicationLog);
            } while (cursor.moveToNext());

            cursor.close();
            database.close();
            return logList;
        }
        cursor.close();
        database.close();
        return null;
    }
}
