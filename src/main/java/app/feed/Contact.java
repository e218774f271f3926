package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person: one row of CONTACT_MEMBERS (ZUID, DISPLAY_NAME, fullName, GENDER, EMAIL_ID) or a mail
 * recipient typed into a chip. Parcelable, so lists of members travel in bundles.
 */
public class Contact implements Parcelable {

    String key;
    String firstName;
    String lastName;
    int rank;
    String email;

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Contact() {
    }

    /**
     * A recipient: display name, full name and address. The fourth argument (an image) is not kept.
     */
    public Contact(String firstName, String lastName, String email, String image) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public Contact(String firstName, String lastName, String email, String image, String key) {
        this(firstName, lastName, email, image);
        this.key = key;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Contact(Parcel in) {
        key = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        rank = in.readInt();
        email = in.readString();
    }

    /** The zuid. */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Same as getKey. */
    public String getId() {
        return key;
    }

    /** The display name. */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** Same as getFirstName. */
    public String getName() {
        return firstName;
    }

    /** The full name. */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** The GENDER column. */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Same as getEmail. */
    public String getEmailId() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(rank);
        dest.writeString(email);
    }

    /** Equal when all five fields are equal (two nulls count as equal). */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Contact other = (Contact) obj;
        return same(key, other.key) && same(firstName, other.firstName) && same(lastName, other.lastName)
                && rank == other.rank && same(email, other.email);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (key != null ? key.hashCode() : 0);
        hash = 53 * hash + (firstName != null ? firstName.hashCode() : 0);
        hash = 53 * hash + (lastName != null ? lastName.hashCode() : 0);
        hash = 53 * hash + rank;
        hash = 53 * hash + (email != null ? email.hashCode() : 0);
        return hash;
    }

    /** The address, as a chip shows it. */
    @Override
    public String toString() {
        return email;
    }
}
