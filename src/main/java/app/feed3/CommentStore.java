/*
 * Reads and deletes comment rows of the PRIVATE_POST table through the shared StreamDatabaseHelper
 * instance, keyed by the root post id.
 */
package app.feed3;

import app.feed.Folder;
import app.files.MailUtils;
import app.store.StreamDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

public class CommentStore {

    public static ArrayList<Folder> loadComments(String rootId, String replies) {

        ArrayList<Folder> items = new ArrayList<>();

        ArrayList<String> rank = MailUtils.splitCsv(replies);
        try {
            // If splitCsv returns null, reverse throws NullPointerException, which is caught here;
            // the null check below then yields an empty result.
            Collections.reverse(rank);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (rank!=null && rank.size() > 0) {

            // Reply ids are walked last-to-first, so for a split of [a, b] the rows replying to b
            // come before those replying to a, each group ordered by comment_index.
            for (int i=0; i < rank.size(); i++) {
                ArrayList<Folder> temp = StreamDatabaseHelper.getInstance().queryList("PRIVATE_POST",
                        "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ",
                        new String[] {rootId, rank.get(i)});

                if (temp!=null && temp.size()>0) {
                    items.addAll(temp);
                }
            }
        }

        return items;
    }

    public static Folder loadComment(String rootId, String replyId) {

        return StreamDatabaseHelper.getInstance().queryLatestPrivatePost(rootId, replyId);
    }

    public static void deleteComments(String rootId) {
        try {
            StreamDatabaseHelper.getInstance().getDb().delete("PRIVATE_POST", String.format(" %s = ?", "postId"), new String[]{rootId});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
