package com.zoho.mail.streams.api.jmodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A new event as sent to the server: group (zgid), summary, location, attendees, attachment ids and
 * the start and end split into day, month, year, hour and minute strings.
 */
public class EventEntity {

    String zgid, sum, loc, att, attachIds;
    String sday, smonth, syear, shour, smin;
    String eday, emonth, eyear, ehour, emin;

    /**
     * start and end are epoch milliseconds rendered in the default time zone; each part is
     * zero-padded and the hour is on the 24-hour clock.
     */
    public void setTimeZone(long start, long end) {
        Date startDate = new Date(start);
        Date endDate = new Date(end);
        DateFormat format = new SimpleDateFormat("dd");
        sday = format.format(startDate);
        eday = format.format(endDate);
        format = new SimpleDateFormat("MM");
        smonth = format.format(startDate);
        emonth = format.format(endDate);
        format = new SimpleDateFormat("yyyy");
        syear = format.format(startDate);
        eyear = format.format(endDate);
        format = new SimpleDateFormat("HH");
        shour = format.format(startDate);
        ehour = format.format(endDate);
        format = new SimpleDateFormat("mm");
        smin = format.format(startDate);
        emin = format.format(endDate);
    }

    public String getZgid() {
        return zgid;
    }

    public void setZgid(String zgid) {
        this.zgid = zgid;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public String getAttachIds() {
        return attachIds;
    }

    public String getSday() {
        return sday;
    }

    public String getSmonth() {
        return smonth;
    }

    public String getSyear() {
        return syear;
    }

    public String getShour() {
        return shour;
    }

    public String getSmin() {
        return smin;
    }

    public String getEday() {
        return eday;
    }

    public String getEmonth() {
        return emonth;
    }

    public String getEyear() {
        return eyear;
    }

    public String getEhour() {
        return ehour;
    }

    public String getEmin() {
        return emin;
    }
}
