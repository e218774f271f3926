package app.listener;

/**
 * The screen that holds a paginated feed list (FeedsFragment, GroupSearchFragment); the list keeps
 * it as the one to tell about load errors.
 */
public interface FeedHost {
}
