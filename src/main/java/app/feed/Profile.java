package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a mail, as MailParser reads it from the mail JSON (tn, u, e, p, fs, rt, Id, dn, ft,
 * et, fn) and the ATSTORE/ATNAME/ATPATH/ATSIZE lists. Getters return the fields as stored.
 */
public class Profile implements Parcelable {

    String id;
    boolean verified;
    String firstName;
    String lastName;
    String bio;
    String avatarUrl;
    String website;
    String location;
    String birthday;
    String phone;
    String email;
    String city;
    String country;
    String gender;
    String language;
    String timezone;

    public Profile() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Profile(Parcel in) {
        id = in.readString();
        verified = in.readByte() != 0;
        firstName = in.readString();
        lastName = in.readString();
        bio = in.readString();
        avatarUrl = in.readString();
        website = in.readString();
        location = in.readString();
        birthday = in.readString();
        phone = in.readString();
        email = in.readString();
        city = in.readString();
        country = in.readString();
        gender = in.readString();
        language = in.readString();
        timezone = in.readString();
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /** The cached thumbnail path(s), comma-terminated when several. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Whether the part has a thumbnail. */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** The URL. */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /** The attachment id. */
    public void setLocation(String location) {
        this.location = location;
    }

    /** The display name. */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** The file type. */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The file name. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The store key. */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** The attachment name. */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The attachment path. */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The size. */
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(bio);
        dest.writeString(avatarUrl);
        dest.writeString(website);
        dest.writeString(location);
        dest.writeString(birthday);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(gender);
        dest.writeString(language);
        dest.writeString(timezone);
    }
}
