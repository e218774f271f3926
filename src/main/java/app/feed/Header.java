/*
 * Plain holder for a message header's label, subject, sender, recipient and size; all five can be
 * set, while only size and label have getters in this class.
 */
package app.feed;

public class Header {

    public int getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    String label, subject, sender, recipient;
    int size;
}
