/*
 * Holds process-wide constants and mutable static state with no instances or methods: string keys
 * for tables, activities, log entries, record kinds and picture flags, integer request codes, and
 * static fields for the signed-in user's details, sync dates and in-progress flags. Any class can
 * read or reassign the non-final fields directly, so this class acts as shared global state. Only
 * the three AtomicBoolean flags give atomic updates; the other mutable fields are plain statics
 * with no cross-thread visibility guarantee. All values last only as long as the process.
 */
package gov.jalbelio.bema.ApplicationCommon;

import android.content.Context;

import gov.jalbelio.bema.Entity.User;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationVariables {
    /**
     * Pid starts as the text "0", not null, and is not final, so any code may overwrite it at run
     * time.
     */
    public static String Pid = "0";
    public static final int ACTIVITY_CAMERA_IMAGE = 10003;

    /**
     * These Date fields default to null until assigned, so readers must handle null before
     * formatting or comparing them.
     */
    public static Date lastUpload;
    public static Date lastConsumerDownloadedDate;
    public static Date lastMeterDownloadedDate;
    public static Date dateOfLastDataSavedInLocalDatabase;
    public static final String NODATE = "No Date";

    /**
     * Constant keys compare by string content, so each must stay unique within its group to avoid
     * one key matching another's entries.
     */
    public static final String UPLOADED_STATUS = "UPLOADED_STATUS";
    public static final String ALLOCATED_STATUS = "ALLOCATED_STATUS";
    public static final String LIST_TYPE_UPLOAD = "UPLOAD_LIST";
    public static final String LIST_TYPE_LOG = "LOG_LIST";
    public static final String LIST_TYPE_CONSUMER = "CONSUMER_LIST";
    public static final String LIST_TYPE_METER = "METER_LIST";

    public static final String CONSUMER = "CONSUMER";
    public static final String NEW_METER = "NEW METER";
    public static final String OLD_METER = "OLD METER";

    public static final String TABLE_DOWNLOADED_CONSUMER = "TABLE_DOWNLOADED_CONSUMER";
    public static final String TABLE_DOWNLOADED_METER = "TABLE_DOWNLOADED_METER";
    public static final String TABLE_SAVED_DATA = "TABLE_SAVED_DATA";
    public static final String TABLE_NEW_CONSUMER = "TABLE_NEW_CONSUMER";
    public static final String TABLE_IMAGES = "TABLE_IMAGES_TO_UPLOAD";
    public static final String TABLE_METERS_ALLOCATED = "TABLE_METERS_ALLOCATED";
    public static final String TABLE_CONSUMERS_COVERED = "TABLE_CONSUMERS_COVERED";
    public static final String TABLE_USER_DETAILS = "TABLE_USER_DETAILS";
    public static final String TABLE_UNMETERED = "TABLE_UNMETERED";
    public static final String TABLE_METER_REPLACEMENT = "TABLE_METER_REPLACEMENT";
    public static final String TABLE_METER_REPLACEMENT_PHASE_CHANGE = "TABLE_METER_REPLACEMENT_PHASE_CHANGE";
    public static final String TABLE_LOG = "TABLE_LOG";
    public static final String TABLE_METER_SHIFT = "TABLE_METER_SHIFT";

    public static final String ACTIVITY_NEW_CONSUMER = "ACTIVITY_NEW_CONSUMER";
    public static final String ACTIVITY_UNMETERED = "ACTIVITY_UNMETERED";
    public static final String ACTIVITY_METER_REPLACEMENT = "ACTIVITY_METER_REPLACEMENT";
    public static final String ACTIVITY_METER_REPLACEMENT_PHASE_CHANGE = "ACTIVITY_METER_REPLACEMENT_PHASE_CHANGE";
    public static final String ACTIVITY_METER_SHIFTING = "ACTIVITY_METER_SHIFTING";
    public static final String ACTIVITY_SAVED = "ACTIVITY_SAVED";
    public static final String ACTIVITY_UPLOADED = "ACTIVITY_UPLOADED";

    public static final String LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED = "LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED";
    public static final String LOG_KEY_UPLOAD_DETAILS_UNMETERED = "LOG_KEY_UPLOAD_DETAILS_UNMETERED";
    public static final String LOG_KEY_UPLOAD_BASIC_DETAILS_METER_REPLACEMENT = "LOG_KEY_UPLOAD_BASIC_DETAILS_METER_REPLACEMENT";
    public static final String LOG_KEY_UPLOAD_BASIC_DETAILS_PHASE_CHANGE = "LOG_KEY_UPLOAD_BASIC_DETAILS_PHASE_CHANGE";
    public static final String LOG_KEY_UPLOAD_NEW_METER_IMAGE_METER_REPLACEMENT = "LOG_KEY_UPLOAD_NEW_METER_IMAGE_METER_REPLACEMENT";
    public static final String LOG_KEY_UPLOAD_NEW_METER_IMAGE_PHASE_CHANGE = "LOG_KEY_UPLOAD_NEW_METER_IMAGE_PHASE_CHANGE";
    public static final String LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT = "LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT";
    public static final String LOG_KEY_UPLOAD_OLD_METER_IMAGE_PHASE_CHANGE = "LOG_KEY_UPLOAD_OLD_METER_IMAGE_PHASE_CHANGE";
    public static final String LOG_KEY_DOWNLOAD_CONSUMERS_UNMETERED = "LOG_KEY_DOWNLOAD_CONSUMERS_UNMETERED";
    public static final String LOG_KEY_DOWNLOAD_CONSUMERS_PHASE_CHANGE = "LOG_KEY_DOWNLOAD_CONSUMERS_PHASE_CHANGE";
    public static final String LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT = "LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT";
    public static final String LOG_KEY_DOWNLOAD_METERS = "LOG_KEY_DOWNLOAD_METERS";

    public static final String SHIFT_DETAILS = "SHIFT_DETAILS";
    public static final String METER_LOCATION = "Inside Home";

    /**
     * Short codes for the three record kinds; every PIC_FLAG value below begins with one of them
     * plus an underscore, for example "MR_PC" leads "MR_PC_OLD_METER_PHOTO".
     */
    public static final String UNMETERED = "UM";
    public static final String METER_REPLACEMENT = "MR";
    public static final String METER_REPLACEMENT_PHASE_CHANGE = "MR_PC";

    public static final String PIC_FLAG_MR_BASIC_DETAILS = "MR_BASIC_DETAILS";
    public static final String PIC_FLAG_MR_OLD_METER_PHOTO = "MR_OLD_METER_PHOTO";
    public static final String PIC_FLAG_MR_NEW_METER_PHOTO = "MR_NEW_METER_PHOTO";
    public static final String PIC_FLAG_MR_PC_BASIC_DETAILS = "MR_PC_BASIC_DETAILS";
    public static final String PIC_FLAG_MR_PC_OLD_METER_PHOTO = "MR_PC_OLD_METER_PHOTO";
    public static final String PIC_FLAG_MR_PC_NEW_METER_PHOTO = "MR_PC_NEW_METER_PHOTO";
    public static final String PIC_FLAG_UM_NEW_METER_PHOTO = "UM_NEW_METER_PHOTO";
    public static final String PIC_FLAG_UM_BASIC_DETAILS = "UM_BASIC_DETAILS";

    /**
     * Defaults to 0 and is a plain int, so concurrent increments from different threads are not
     * atomic.
     */
    public static int itemsToUpload;
    /**
     * Boolean.toString gives "true" and "false", so these hold the lowercase text forms for string
     * comparison.
     */
    public static final String TRUE = Boolean.TRUE.toString();
    public static final String FALSE = Boolean.FALSE.toString();
    /**
     * The user detail strings stay null until assigned; only area starts as an empty string.
     */
    public static String userName;
    public static String userId;
    public static String password;
    public static String imei;
    public static String subDivisionId;
    public static String subDivisionName;
    public static String divisionId;
    public static String divisionName;
    public static String userRole;
    public static String area = "";
    public static User LoggedUser;
    public static final int GET_IMEI_PERMISION_CODE = 10001;
    public static final int GET_ALL_PERMISION_CODE = 10002;
    public static final int GET_LOCATION_PERMISION_CODE = 10002;
    /**
     * Plain boolean defaulting to false, unlike the AtomicBoolean flags further down.
     */
    public static boolean isServiceRunning;
    public static final int GPS_REQUESTS = 1000;
    /**
     * A static Context stays referenced for the life of the process once assigned.
     */
    public static Context context;
    /**
     * Starts false; compareAndSet(false, true) lets exactly one caller claim the flag at a time,
     * and it must be set back to false before another caller can claim it.
     */
    public static AtomicBoolean isUploadingInProgress = new AtomicBoolean(false);
    /**
     * Negative, so it cannot be confused with a real count of zero or more.
     */
    public static final int NO_DATA_AVAILABLE_FOR_DOWNLOAD = -100;
    /**
     * Separate from dateOfLastDataSavedInLocalDatabase; both start as null and are set
     * independently.
     */
    public static Date lastSavedDate;
    /**
     * The consumer and meter flags are independent, so one download can be marked in progress
     * while the other is not.
     */
    public static AtomicBoolean isConsumerDownloadingInProgress = new AtomicBoolean(false);
    public static AtomicBoolean isMeterDownloadingInProgress = new AtomicBoolean(false);
}
