/*
 * Holds the SQL schema for a COMMENTS table, plus static helpers that read and delete rows of the
 * PRIVATE_POST table through the DataBaseManager singleton. fetchPrivateComments walks a reversed
 * order list of reply-to ids. For each id it queries that id's rows sorted by comment_index, then
 * concatenates the results, so output order is reply group first and index second. The deletion
 * helper removes every private row for a post and swallows failures.
 */
package com.zoho.mail.streams.loader;

import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.PrivateComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CommentsLoader
{
    /**
     * commentId is the primary key, so inserting a duplicate id fails; every NOT NULL text column
     * must be supplied on insert.
     */
    public static final String CREATE_COMMENTS = "CREATE TABLE COMMENTS" +
            "(commentId TEXT PRIMARY KEY," +
            "postId TEXT  NOT NULL," +
            "comment_index INTEGER ," +
            "commentContent TEXT  NOT NULL," +
            "via TEXT  NOT NULL," +
            "link TEXT  NOT NULL," +
            "comment_likes INTEGER ," +
            "comment_image TEXT  NOT NULL," +
            "comment_by TEXT  NOT NULL," +
            "comment_post INTEGER ," +
            "comment_private_post_order TEXT ," +
            "commentIsPrivate INTEGER ," +
            "comment_name TEXT  NOT NULL," +
            "likes INTEGER ," +
            "commentOn TEXT ," +
            "comment_user INTEGER ," +
            "comment_reply_to TEXT ," +
            "tag_json TEXT ," +
            "attach_json TEXT )";

    public CommentsLoader()
    {
        GroupWall groupWall = new GroupWall();
        String data = groupWall.getCommentsOrder();
    }



    /**
     * Example: if the split order is [a,b,c], it is reversed to [c,b,a], so c's rows come first,
     * then b's, then a's, each group ordered by comment_index ascending.
     */
    public static ArrayList<PrivateComment> fetchPrivateComments(String postId, String commentOrder)
    {
        ArrayList<PrivateComment> awaits = new ArrayList<PrivateComment>();
        ArrayList<String> replyOrder = new ArrayList<String>();
        String replyToId;
        replyOrder = MailUtils.splitCsv(commentOrder);
        try
        {
            // If splitCsv returns null, reverse throws and is caught here; the null check below
            // then yields an empty list.
            Collections.reverse(replyOrder);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (replyOrder != null && replyOrder.size() > 0)
        {
            for (int idx = 0; idx < replyOrder.size(); idx++)
            {
                replyToId = replyOrder.get(idx);
                // The rows are cast to PrivateComment below without checking, so this table's rows
                // are assumed to map to that type.
                ArrayList<?> results = DataBaseManager.getInstance().getTableRows("PRIVATE_POST", "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{postId, replyToId});
                if (results != null && results.size() > 0)
                {
                    // An id with no rows adds nothing; an id listed twice adds its rows twice.
                    awaits.addAll((Collection<? extends PrivateComment>) results);
                }
            }
        }
        return awaits;
    }

    /**
     * Delegates directly to DataBaseManager for the single latest private comment of a post and
     * reply id.
     */
    public static PrivateComment getLastPrivateComments(String postId,String ReplyId)
    {
        return  DataBaseManager.getInstance().getLasPrivateComment(postId,ReplyId);
    }
    public static void onRemovePrivateComments(final String id)
    {
        try
        {
            final DataBaseManager db = DataBaseManager.getInstance();
            // Deletes every PRIVATE_POST row whose postId equals id; the format yields " postId =
            // ?", and id is bound as the argument. Errors are printed and not rethrown.
            db.getDatabase().delete("PRIVATE_POST",String.format(" %s = ?","postId"),new String[]{id});
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
