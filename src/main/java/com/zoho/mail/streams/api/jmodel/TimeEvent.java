/*
 * Mutable record for one event, read and written through getter and setter pairs named after its
 * short field keys. The constructor gives every String field an empty string instead of null and
 * sets ecolor to -1, so getters return usable defaults before any setter runs. setATTENDEE is the
 * only setter with a side effect: it also parses the raw attendee text into a list and passes it
 * through ContactLoader.getContactIds. Until that setter is called, getAttendees returns null.
 */
package com.zoho.mail.streams.api.jmodel;

import com.zoho.mail.streams.loader.ContactLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeEvent {
    /**
     * These fields are package-private, so code in the same package can read or write them
     * directly and skip the accessors.
     */
    String sd, ed, ckey, note, cid, loc, euid, st, et, cc, sum, attendee, cn;
    int etmillis,  ts, stmillis , allday, ctype, imp, md, organizer, perm;
    String monthYear;
    boolean ha = false;
    boolean hr = false;
    String eventkey;
    /**
     * Starts at -1 rather than the int default of 0, and the constructor sets it to -1 again.
     */
    int ecolor = -1;
    int createdby;
    /**
     * Stays null until setATTENDEE runs; the constructor sets only the raw attendee string, not
     * this list.
     */
    private ArrayList<String> attendees;

    public TimeEvent() {
        super();
        eventkey = new String();
        sd = new String();
        ed = new String();
        ckey = new String();
        note = new String();
        cid = new String();
        loc = new String();
        euid = new String();
        st = new String();
        et = new String();
        cc = new String();
        sum = new String();
        // Assigned directly rather than through setATTENDEE, so no parsing happens and attendees
        // stays null.
        attendee = new String();
        ecolor = -1;
        md = 0;
        cn = new String();
        imp = 0;
        ctype = 0;
        allday = 0;
        ha = false;
        hr = false;
        monthYear = new String();
    }
    
   public String getMonthYear() {
		return monthYear;
	}

	public void setMonthYear(String monthYear) {
		this.monthYear = monthYear;
	}

/**
    *
    * sd = start date 
*/
    public String getSD() {
        return sd;
    }
    public void setSD(String eventStartDate) {
        this.sd = eventStartDate;
    }

   public int getETMILLIS() {
       return etmillis;
   }

   public void setETMILLIS(int etmillis) {
       this.etmillis = etmillis;
   }

    public String getED() {
        return ed;
    }
    public void setED(String eventEndDate) {
        this.ed = eventEndDate;
    }
 	 /**
      *
      * ha = All day event true or false
     */
    public boolean isHA() {
        return ha;
    }

    public void setHA(boolean allDayEvent) {
        this.ha = allDayEvent;
    }
 	 /**
      *
      * ckey = type of event.(professional, Birthday etc)
     */
    public String getCKEY() {
        return ckey;
    }

    public void setCKEY(String ckey) {
        this.ckey = ckey;
    }
    
  public boolean isHR() {
          return hr;
      }
    
  public String getNOTE() {
      return note;
  }
  
  public void setNOTE(String note) {
      this.note = note;
  }
  
  public int getTS() {
      return ts;
  }
  
  public void setTS(int ts) {
      this.ts = ts;
  }
  
  public int getSTMILLIS() {
      return stmillis;
  }
  
  public void setSTMILLIS(int stmillis) {
      this.stmillis = stmillis;
  }
  
  public int getALLDAY() {
      return allday;
  }
  
  public void setALLDAY(int allday) {
      this.allday = allday;
  }
  
  public String getCID() {
      return cid;
  }
  
  public void setCID(String cid) {
      this.cid = cid;
  }
  
  public String getLOC() {
      return loc;
  }
  
  public void setLOC(String loc) {
      this.loc = loc;
  }
  
  public int getCTYPE() {
      return ctype;
  }
  
  public void setCTYPE(int ctype) {
      this.ctype = ctype;
  }
  
  public String getEUID() {
      return euid;
  }
  
  public void setEUID(String euid) {
      this.euid = euid;
  }
  
  public int getIMP() {
      return imp;
  }
  
  public void setIMP(int imp) {
      this.imp = imp;
  }

public int getCREATEDBY() {
    return createdby;
}

public void setCREATEDBY(int createdby) {
    this.createdby = createdby;
}

public String getST() {
    return st;
}

public void setST(String st) {
    this.st = st;
}
public String getET() {
    return et;
}

public void setET(String et) {
    this.et = et;
}
public String getCC() {
    return cc;
}

public void setCC(String cc) {
    this.cc = cc;
}

public String getSUM() {
    return sum;
}

public void setSUM(String sum) {
    this.sum = sum;
}

public String getATTENDEE() {
    return attendee;
}

public void setATTENDEE(String attendee) {
    this.attendee = attendee;
    // Keeps the raw text and the parsed list in step; a null argument throws NullPointerException
    // inside setAttendees, after the raw field has already been assigned.
    setAttendees(attendee);
}

/**
 * Example: the text ["a","b"] loses its brackets and becomes "a","b", then its outer quotes and
 * becomes a","b, and then splits into a and b. An empty string yields a one-element list holding
 * an empty string.
 */
private void setAttendees(String attendee) {
    // Removes every square bracket, parenthesis and brace anywhere in the text, not only at the
    // ends.
    String att = attendee.replaceAll("[\\[\\](){}]", "");
    // Strips at most one double quote at the start and one at the end; inner quotes are left for
    // the split.
    att = att.replaceAll("^\"|\"$", "");
    // The separator is a comma with an optional quote on either side, so the quotes between items
    // disappear with the split.
    String ids[] = att.split("\"?,\"?");
    ArrayList<String> attendees = new ArrayList<>(Arrays.asList(ids));
    // The stored list is whatever getContactIds returns for the parsed ids, not the parsed ids
    // themselves.
    this.attendees = ContactLoader.getContactIds(attendees);
}

public ArrayList<String> getAttendees() {
    return attendees;
}

public int getECOLOR() {
    return ecolor;
}

public void setECOLOR(int ecolor) {
    this.ecolor = ecolor;
}

public int getMD() {
    return md;
}

public void setMD(int md) {
    this.md = md;
}

public String getCN() {
    return cn;
}

public void setCN(String cn) {
    this.cn = cn;
}

public int getORGANIZER() {
    return organizer;
}

public void setORGANIZER(int organizer) {
    this.organizer = organizer;
}

public int getPERM() {
    return perm;
}
public void setPERM(int perm) {
    this.perm = perm;
}
public void setHR(boolean hr) {
    this.hr = hr;
}

public String getEVENTKEY() {
    return eventkey;
}

public void setEVENTKEY(String eventkey) {
    this.eventkey = eventkey;
}
 }
