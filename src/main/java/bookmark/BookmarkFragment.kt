/*
 * Collects a link, title and description, optionally pre-filling the link from the "thirdParty"
 * argument when it matches the web URL pattern. onStateChanged records the chosen group, and
 * saveBookmark validates the link, picks the target and fires StreamsBookmarks.addBookmark. It
 * then closes the compose screen with extras naming the group and the list view to show.
 */
package bookmark

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.bookmark.StreamsBookmarks
import app.feed.Group2
import app.feeds.BaseNetworkFragment
import app.files.SSOManager
import com.zoho.mail.streams.R
import com.zoho.mail.streams.compose.ComposeActivity

/**
 * The Bookmark page of the compose screen: a link with its title and description, saved to the
 * chosen group's bookmarks (or the user's own). The request is not awaited, as for links shared
 * into the app.
 */
class BookmarkFragment : BaseNetworkFragment() {

    private var urlView: EditText? = null
    private var titleView: EditText? = null
    private var descriptionView: EditText? = null
    /**
     * Null until onStateChanged gives a group; while null, bookmarks go to the signed-in user.
     */
    private var groupId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bookmark, container, false)
        urlView = view.findViewById(R.id.bookmark_url)
        titleView = view.findViewById(R.id.bookmark_title)
        descriptionView = view.findViewById(R.id.bookmark_description)
        // A link handed over by the caller starts in the link field.
        arguments?.getString("thirdParty")?.let { if (Patterns.WEB_URL.matcher(it).matches()) urlView?.setText(it) }
        view.findViewById<View>(R.id.action_send).setOnClickListener { saveBookmark() }
        return view
    }

    override fun onStateChanged(circle: Group2?) {
        groupId = circle?.groupId
        arguments?.putString("groupid", groupId)
    }

    override fun onConnectionChanged(isConnected: Boolean) {}


    private fun saveBookmark() {
        // Blanks are trimmed first, and an empty field fails the pattern, so it shows the error.
        val url = urlView?.text?.toString()?.trim().orEmpty()
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            urlView?.error = getString(R.string.bookmark_url_error)
            return
        }
        // The chosen group wins, then the user's zuid. With neither, nothing is sent and the
        // screen stays open.
        val target = groupId ?: SSOManager.currentUser?.zuid ?: return
        StreamsBookmarks.addBookmark(
            url,
            titleView?.text?.toString()?.trim().orEmpty(),
            descriptionView?.text?.toString()?.trim().orEmpty(),
            "",
            target
        )
        // Case-insensitive, so with no group chosen the target is the user's zuid and the view is
        // "byme"; any group gives "all".
        val own = target.equals(SSOManager.currentUser?.zuid, ignoreCase = true)
        val extras = Bundle().apply {
            putString("groupid", target)
            putString("view", if (own) "byme" else "all")
            putInt("entityType", 10)
        }
        (activity as? ComposeActivity)?.finishWithSuccess(extras)
    }

    companion object {
        @JvmStatic
        fun newInstance(thirdParty: String?): BookmarkFragment = BookmarkFragment().apply {
            arguments = Bundle().apply { putString("thirdParty", thirdParty) }
        }
    }
}
