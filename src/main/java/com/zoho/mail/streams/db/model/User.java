/*
 * A plain, non-parcelable record of one employee's directory details, all held as strings: ids
 * (zuid, empid), first and last name, extension, mobile, blood group, mail and team mail ids, work
 * location, department and tags. It is built either all at once through the full constructor or
 * empty and then filled field by field through the setters. No method checks or changes the values
 * it stores.
 */
package com.zoho.mail.streams.db.model;

public class User {

    String zuid;
    String empid;

    String empFname;

    String empLname;

    String extn;

    String mobile;

    String bloodgroup;

    String mailid;

    String teammailid;

    String worklocation;

    String deptname;

    String tags;

    /**
     * The parameter order, starting mailid, tags, extn, empFname, empid, zuid, differs from the
     * field declaration order. Since all twelve are String, swapped arguments still compile and
     * land in the wrong fields, so callers must follow this exact order.
     */
    public User(String mailid, String tags, String extn, String empFname, String empid, String zuid, String empLname, String bloodgroup, String deptname, String mobile, String worklocation, String teammailid) {
        this.mailid = mailid;
        this.tags = tags;
        this.extn = extn;
        this.empFname = empFname;
        this.empid = empid;
        this.zuid = zuid;
        this.empLname = empLname;
        this.bloodgroup = bloodgroup;
        this.deptname = deptname;
        this.mobile = mobile;
        this.worklocation = worklocation;
        this.teammailid = teammailid;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public User() {

    }


    /**
     * The getters return the stored values unchanged, including null for fields never set.
     */
    public String getMailid() {
        return mailid;
    }

    public void setMailid(String mailid) {
        this.mailid = mailid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public String getEmpFname() {
        return empFname;
    }

    public void setEmpFname(String empFname) {
        this.empFname = empFname;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getEmpLname() {
        return empLname;
    }

    public void setEmpLname(String empLname) {
        this.empLname = empLname;
    }

    public String getBloodgroup() {
        return bloodgroup;
    }

    public void setBloodgroup(String bloodgroup) {
        this.bloodgroup = bloodgroup;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWorklocation() {
        return worklocation;
    }

    public void setWorklocation(String worklocation) {
        this.worklocation = worklocation;
    }

    public String getTeammailid() {
        return teammailid;
    }

    public void setTeammailid(String teammailid) {
        this.teammailid = teammailid;
    }
}
