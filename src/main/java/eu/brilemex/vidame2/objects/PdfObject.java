/*
 * Carries PDF content as a string together with a date, a timezone type and a timezone, plus an
 * optional qhash.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

public class PdfObject implements Serializable {
    private String qhash;
    private String pdfData;
    private String date;
    private int timezoneType;
    private String timezone;

    /**
     * Leaves qhash null, so getQhash returns null until setQhash is called.
     */
    public PdfObject(String pdfData, String date, int timezoneType, String timezone) {
        this.pdfData = pdfData;
        this.date = date;
        this.timezoneType = timezoneType;
        this.timezone = timezone;
    }

    public PdfObject(String qhash, String pdfData, String date, int timezoneType, String timezone) {
        this.qhash = qhash;
        this.pdfData = pdfData;
        this.date = date;
        this.timezoneType = timezoneType;
        this.timezone = timezone;
    }

    public String getPdfData() {
        return pdfData;
    }

    public String getDate() {
        return date;
    }

    public int getTimezoneType() {
        return timezoneType;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getQhash() {
        return qhash;
    }

    /**
     * The only setter, so qhash is the only field that can change after construction.
     */
    public void setQhash(String qhash) {
        this.qhash = qhash;
    }
}
