package app.listener;

/**
 * Told when an attendee or attachment row of a card is acted on (AttendeesView, FeedAttachmentView).
 */
public interface AttendeeChangeListener {
    void onAttendeeChanged();
}
