/*
 * Plain data holder with no logic; being Serializable, an entry can be written whole, for example
 * into an Intent extra or a Bundle.
 */
package gov.jalbelio.bema.Entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the application log (TABLE_LOG): a key, the time it was written and its text.
 */
public class ApplicationLog implements Serializable
{
    private String logKey;
    private Date logTime;
    /**
     * Any of the three fields may be null; nothing checks them.
     */
    private String logText;

    /**
     * Lets a reader build an entry empty and fill it through the setters.
     */
    public ApplicationLog() { }

    public ApplicationLog(String logKey, Date logTime, String logText)
    {
        this.logKey = logKey;
        this.logTime = logTime;
        this.logText = logText;
    }

    public String getLogKey() { return logKey; }

    public Date getLogTime() { return logTime; }

    public String getLogText() { return logText; }

    public void setLogKey(String logKey) { this.logKey = logKey; }

    public void setLogTime(Date logTime) { this.logTime = logTime; }

    public void setLogText(String logText) { this.logText = logText; }
}
