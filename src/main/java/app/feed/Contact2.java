/*
 * Holds a contact's nickname, email, address and phone numbers, with identity based on email
 * alone: equals and hashCode both look only at email, and compare orders contacts by email. Phone,
 * mobile and fax values sit in differently named fields, but each setter and its same-named getter
 * use the same field, so a value set through setFax comes back from getFax.
 */
package app.feed;

import java.util.Comparator;

public class Contact2 implements Comparator<Contact2> {

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Contact2 other = (Contact2) obj;
        // Two null emails count as equal. Otherwise String.equals decides, so case matters here.
        if ((this.getEmail() == null) ? (other.getEmail() != null) : !this.getEmail().equals(other.getEmail())) {
            return false;
        }
        return true;
    }

    public String getFax() {
        return mobile;
    }

    public String getMobile() {
        return phone;
    }

    public String getPhone() {
        return fax;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = 31 * hash + (this.email != null ? this.email.hashCode() : 0);
        return hash;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Both contacts must have a non-null email, because equalsIgnoreCase is called on the first
     * email and compareTo then runs on it. Emails that match ignoring case give 0.
     */
    @Override
    public int compare(Contact2 c, Contact2 t1) {
        int res = 0;
        if (c.getEmail().equalsIgnoreCase(t1.getEmail())) {
            res = 0;
        } else {
            res = c.getEmail().compareTo(t1.getEmail());
        }

        return res;
    }

    public void setFax(String fax) {
        this.mobile = fax;
    }

    public void setMobile(String mobile) {
        this.phone = mobile;
    }

    public void setPhone(String phone) {
        this.fax = phone;
    }

    String nickname, email, street, zip, city, phone, fax, mobile;
}
