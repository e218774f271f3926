// Stand-in for the app's backend, which can't be had: the endpoints, answering in the envelopes the app's parsers read.
package standin.server;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.zip.*;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Req;
import standin.server.StandInServer.Resp;
import standin.server.Store.*;

import static standin.server.Json.arr;
import static standin.server.Json.obj;
import static standin.server.Store.BOOKMARK;
import static standin.server.Store.EVENT;
import static standin.server.Store.NOTE;
import static standin.server.Store.STATUS;
import static standin.server.Store.TASK;

/** Dispatches on path and on mode / action / taction / method / actionType. */
final class Api {
    private final Store s;

    Api(Store s) { this.s = s; }

    Resp handle(Req r) {
        String p = r.path;
        if (ownApi(p) && r.auth != null && !r.auth.startsWith("Zoho-oauthtoken ")) {
            // the app's API takes its token only under this scheme; anything else is an invalid ticket
            return new Resp(401, "application/json; charset=utf-8", Json.write(obj("Result", "failure",
                    "ErrorMsg", "Invalid Ticket/Token", "ErrorCode", "INVALID_TICKET")).getBytes(StandardCharsets.UTF_8));
        }
        synchronized (s) {
            if (p.endsWith("/zm/StreamAPI.do")) return streamApi(r);
            if (p.endsWith("/zm/PostAPI.do")) return postApi(r);
            if (p.endsWith("/zm/CommentAPI.do")) return commentApi(r);
            if (p.endsWith("/zm/NotesAPI.do")) return notesApi(r);
            if (p.endsWith("/zm/taskActionAPI.do")) return taskAction(r);
            if (p.endsWith("/zm/taskViewAPI.do") || p.endsWith("/zm/taskGetAPI.do")) return taskView(r);
            if (p.endsWith("/zm/LinkAPI.do")) return linkDetails(r);
            if (p.endsWith("/zm/MailDataAPI.do")) return mailData(r);
            if (p.endsWith("/zm/NotifyAPI.do")) return notifyApi(r);
            if (p.endsWith("/zm/RegisterDeviceAPI.do")) return registerDevice(r);
            if (p.endsWith("/zm/postAtt.do")) return postAtt(r);
            if (p.endsWith("/zm/confirmShareAPI.do")) return confirmShare(r);
            if (p.endsWith("/zm/attachmentActionAPI.do") || p.contains("/FileDownload")
                    || p.contains("/ImageDisplay")) return download(r);
            if (p.contains("/cal/") && p.contains("/json/")) return calendar(r);
            if (p.endsWith("/mail/MailAPI")) return mailApi(r);
            if (p.endsWith("/mail/MailAccountDetailsAPI")) return Resp.json(arr(obj("accountId", Store.ACCOUNT_ID,
                    "accountName", Store.ME_NAME, "primaryEmailAddress", Store.ME_EMAIL)));
            if (p.endsWith("/streams/groupmembers")) return groupMembers(r);
            if (p.endsWith("/streams/listorgusr") || p.endsWith("/api/jproxy/listorgusers")) return contacts(-1);
            if (p.endsWith("/api/streams/listmodifiedusers")) return contacts(parseLong(r.p("modifiedtime"), -1));
            if (p.endsWith("/api/links/groups/collections")) return collections();
            if (p.endsWith("/api/streams/write") || p.endsWith("/api/links/me")) return addBookmark(r, Store.ME);
            if (p.contains("/api/links/groups/")) return addBookmark(r, p.substring(p.lastIndexOf('/') + 1));
            if (p.endsWith("/file/download")) return avatar(r);
            if (p.endsWith("/api/v1/modules")) return Resp.json(obj("result", "success", "data", s.moduleSettings));
            if (p.endsWith("streamsinfo.json")) return Resp.json(obj("info", obj("isSupported", "yes")));
            return upload(r);
        }
    }

    /** The app's own API paths (the analytics, crash and feedback uploads go elsewhere). */
    private static boolean ownApi(String p) {
        return p.endsWith(".do") || p.contains("/cal/") || p.contains("/mail/") || p.contains("/streams/")
                || p.contains("/api/jproxy/") || p.contains("/api/links/") || p.endsWith("/file/download")
                || p.contains("/FileDownload") || p.contains("/ImageDisplay");
    }

    // ================================================================ envelopes and helpers

    private static Resp ok(Object payload) { return Resp.json(arr(1, payload)); }
    private static Resp fail(String msg) { return Resp.json(arr(0, obj("msg", msg))); }
    private static Resp st() { return ok(obj("st", true)); }
    private static Resp unknown(String what, String value) { return fail("Unknown " + what + ": " + value); }

    private static long parseLong(String v, long def) {
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        if (v != null) {
            for (String x : v.split(",")) if (!x.trim().isEmpty() && !x.trim().equals("-1")) l.add(x.trim());
        }
        return l;
    }

    private String me() { return Store.ME; }

    /** The post named by entityId, if the user can see it. */
    private Post entity(Req r) {
        Post p = s.posts.get(r.p("entityId", ""));
        return p != null && s.visible(p, me()) ? p : null;
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&#39;", "'")
                .replace("&#42;", "*").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /** Mention tags from mentions (csv) and the index-aligned offsetstarts / offsetends / offsettexts. */
    private List<Object> mentions(Req r) {
        List<Object> tags = new ArrayList<>();
        List<String> zuids = csv(r.p("mentions"));
        List<String> starts = r.all("offsetstarts"), ends = r.all("offsetends"), texts = r.all("offsettexts");
        for (int i = 0; i < zuids.size(); i++) {
            tags.add(obj("type", "MENTION", "text", zuids.get(i), "name", s.name(zuids.get(i)),
                    "from", i < starts.size() ? starts.get(i) : null, "to", i < ends.size() ? ends.get(i) : null,
                    "offsettext", i < texts.size() ? texts.get(i) : null));
        }
        return tags;
    }

    /** Moves uploaded temp files (attachstore / attachname pairs) to stored attachments. */
    private List<Attachment> takeUploads(Req r) {
        List<Attachment> l = new ArrayList<>();
        List<String> stores = r.all("attachstore"), names = r.all("attachname");
        for (int i = 0; i < stores.size(); i++) {
            Attachment a = s.tempFiles.remove(stores.get(i));
            if (a == null) continue;
            a.id = s.newId();
            if (i < names.size() && !names.get(i).isEmpty()) {
                String n = names.get(i);
                a.name = n.substring(n.lastIndexOf('/') + 1);
            }
            s.files.put(a.id, a);
            l.add(a);
        }
        return l;
    }

    private Map<String, Object> linkFrom(Req r) {
        String url = r.p("linkurl", "");
        if (url.isEmpty()) return null;
        return obj("title", r.p("linktitle", ""), "desc", r.p("linkdesc", ""), "linkUrl", url,
                "imageUrls", csv(r.p("imageurls")), "videoUrl", r.p("videourl", ""));
    }

    private boolean mentioned(Post p, String zuid) {
        for (Object t : p.tags) {
            Map<String, Object> m = Json.asObj(t);
            if (m != null && zuid.equals(m.get("text"))) return true;
        }
        for (Comment c : p.comments.values()) {
            for (Object t : c.tags) {
                Map<String, Object> m = Json.asObj(t);
                if (m != null && zuid.equals(m.get("text"))) return true;
            }
        }
        return false;
    }

    /** The post's title or text carries #tag (the app sends the tag without its '#'). */
    private static boolean hashTagged(Post p, String tag) {
        Matcher m = Pattern.compile("#(\\w+)").matcher(p.title + " " + p.summary);
        while (m.find()) if (m.group(1).equalsIgnoreCase(tag)) return true;
        return false;
    }

    private boolean matches(Post p, String q) {
        StringBuilder sb = new StringBuilder(p.title).append(' ').append(p.summary).append(' ')
                .append(plain(p.richText));
        for (Comment c : p.comments.values()) if (s.canSee(c, p, me())) sb.append(' ').append(c.text);
        for (Mail m : p.mails) sb.append(' ').append(m.subject).append(' ').append(plain(m.html));
        for (Attachment a : p.attach) sb.append(' ').append(a.name);
        return sb.toString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    /** One page of posts newest first, with a time cursor ("" when there is no further page). */
    private Map<String, Object> page(List<Post> list, String start, int range, boolean tasks) {
        list.sort(Comparator.comparingLong((Post x) -> x.modified).reversed());
        long cursor = parseLong(start, 0);
        if (cursor > 0) list.removeIf(x -> x.modified >= cursor);
        List<Object> order = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        int n = Math.min(range, list.size());
        for (int i = 0; i < n; i++) {
            Post x = list.get(i);
            order.add(x.id);
            map.put(x.id, tasks ? s.taskRow(x, me()) : s.postJson(x, me(), false));
        }
        String next = list.size() > n && n > 0 ? String.valueOf(list.get(n - 1).modified) : "";
        return obj("order", order, "list", map, "next", next);
    }

    // ================================================================ StreamAPI.do

    private Resp streamApi(Req r) {
        String mode = r.p("mode", "");
        switch (mode) {
            case "groups": return groups();
            case "posts": return feed(r, null);
            case "searchStreams": return feed(r, r.p("SearchStr", ""));
            case "singlePost": return singlePost(r);
            case "hashTags": return hashTags(r);
            default: return unknown("mode", mode);
        }
    }

    private Resp groups() {
        List<Object> order = new ArrayList<>();
        Map<String, Object> list = new LinkedHashMap<>();
        for (Group g : s.groupsOf(me())) {
            int unread = 0;
            for (Post p : s.posts.values()) {
                if (p.groupId.equals(g.id) && p.parentId == null && p.unreadFor(me())) unread++;
            }
            Map<String, Object> e = obj("ucount", unread, "name", g.name);
            if (g.self) e.put("self", true);
            e.put("users", g.members.size());
            e.put("ladt", String.valueOf(g.lastActivity));
            e.put("owner", g.owner);
            order.add(g.id);
            list.put(g.id, e);
        }
        return ok(obj("order", order, "list", list));
    }

    /** Main feed, group feed, filters, profile posts, new stories and search. */
    private Resp feed(Req r, String search) {
        String gid = r.p("groupId", me());
        boolean everywhere = gid.equals(me());
        int type = r.i("entityType", -1);
        String view = r.p("view", "all");
        String labelId = r.p("labelId", "");
        boolean isPrev = !"false".equalsIgnoreCase(r.p("isPrev", "true"));
        String userId = r.p("userId", "");
        String hashTag = r.p("hashTag", "");
        boolean fav = r.b("favourite");
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.parentId != null || !s.visible(p, me())) continue;
            if (!everywhere && !p.groupId.equals(gid)) continue;
            if (type != -1 && p.type != type) continue;
            if (!userId.isEmpty() && !p.by.equals(userId)) continue;
            if (fav && !p.starredBy.contains(me())) continue;
            if (view.equals("unread") && !p.unreadFor(me())) continue;
            if (view.equals("invited") && !p.invitees.containsKey(me())) continue;
            if (view.equals("mention") && !mentioned(p, me())) continue;
            if (view.equals("byme") && !p.by.equals(me())) continue;
            if (view.equals("hashTag") && !hashTagged(p, hashTag)) continue;
            if (!labelId.isEmpty()) {
                if (!view.equals("label") && !isPrev) {
                    if (p.modified <= parseLong(labelId, Long.MAX_VALUE)) continue; // new stories since a time
                } else if (!p.labels.getOrDefault(me(), List.of()).contains(labelId)) {
                    continue;
                }
            }
            if (search != null && !search.isEmpty() && !matches(p, search)) continue;
            list.add(p);
        }
        Map<String, Object> pg = page(list, isPrev ? null : r.p("start"), Math.max(1, r.i("range", 20)), false);
        return ok(obj("order", pg.get("order"), "list", pg.get("list"), "nextPageUUID", pg.get("next")));
    }

    private Resp singlePost(Req r) {
        Post p = entity(r);
        if (p == null) return fail("This post is not available.");
        Map<String, Object> m = obj("id", p.id);
        m.putAll(s.postJson(p, me(), true));
        return ok(m);
    }

    private Resp hashTags(Req r) {
        String gid = r.p("groupId", me());
        Map<String, Integer> counts = new TreeMap<>();
        Pattern tag = Pattern.compile("#(\\w+)");
        for (Post p : s.posts.values()) {
            if ((gid.equals(me()) || p.groupId.equals(gid)) && s.visible(p, me())) {
                Matcher m = tag.matcher(p.title + " " + p.summary);
                while (m.find()) counts.merge(m.group(1), 1, Integer::sum);
            }
        }
        List<String> top = new ArrayList<>(counts.keySet());
        top.sort((a, b) -> counts.get(b) - counts.get(a));
        return ok(obj("hashTags", top.subList(0, Math.min(top.size(), Math.max(1, r.i("count", 10))))));
    }

    // ================================================================ PostAPI.do

    private Resp postApi(Req r) {
        String mode = r.p("mode", "");
        if (mode.equals("add")) return addPost(r);
        if (mode.equals("markallread")) return markAllRead(r);
        if (mode.equals("accessRequest")) return accessRequest(r);
        if (mode.equals("like") && r.p("commentId") != null) return commentLike(r);
        Post p = entity(r);
        if (p == null) return fail("This post is not available.");
        String action = r.p("actionType", "");
        switch (mode) {
            case "postAsNew": return postAsNew(r, p);
            case "del": return deletePost(p);
            case "like":
                if (action.equals("like") || action.equals("unlike")) {
                    if (action.equals("like")) {
                        if (p.likes.putIfAbsent(me(), s.tick()) == null) {
                            s.notif(23, p, me(), p.title.isEmpty() ? p.summary : p.title, s.tick());
                        }
                    } else {
                        p.likes.remove(me());
                    }
                    return st();
                }
                return ok(obj("list", likers(p.likes)));
            case "tag":
                String label = r.p("labelId", "");
                boolean add = !action.equals("deleteLabel");
                if (label.isEmpty()) {
                    if (add) p.starredBy.add(me()); else p.starredBy.remove(me());
                } else {
                    List<String> l = p.labels.computeIfAbsent(me(), k -> new ArrayList<>());
                    l.remove(label);
                    if (add) l.add(label);
                }
                return st();
            case "watch":
                boolean watch = r.p("watch") != null ? r.b("watch") : !action.equals("unwatch");
                if (watch) p.watchers.add(me()); else p.watchers.remove(me());
                return st();
            case "markasread":
                p.readBy.add(me());
                for (Notif n : s.notifs) if (n.eid.equals(p.id)) n.seen = true;
                return st();
            case "invite": return invite(r, p, action);
            case "lockinvites":
                if (!p.by.equals(me())) return fail("Only the owner can change this.");
                p.lockInvites = !action.equals("unlockInvites");
                return st();
            case "comments":
                if (!p.by.equals(me())) return fail("Only the owner can change this.");
                p.allowComments = !action.equals("disableComments");
                return st();
            case "activity": return timeline(p);
            default: return unknown("mode", mode);
        }
    }

    private static Map<String, Object> likers(Map<String, Long> likes) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : likes.entrySet()) m.put(e.getKey(), String.valueOf(e.getValue()));
        return m;
    }

    private Resp addPost(Req r) {
        String gid = r.p("groupId", me());
        if (!s.member(gid, me())) return fail("You are not a member of this group.");
        String summary = r.p("summary", "");
        List<Attachment> files = takeUploads(r);
        Map<String, Object> link = linkFrom(r);
        if (summary.trim().isEmpty() && r.p("title", "").isEmpty() && files.isEmpty() && link == null) {
            return fail("Write something to post.");
        }
        int type = r.i("entityType", STATUS);
        Post p = s.create(type, gid, me(), r.p("title", ""), summary);
        p.tags.addAll(mentions(r));
        p.attach.addAll(files);
        p.link = link;
        for (String inv : csv(r.p("invitees"))) p.invitees.put(inv, me());
        s.notif(30, p, me(), summary, p.cdate);
        return ok(obj(p.id, s.postJson(p, me(), false)));
    }

    private Resp postAsNew(Req r, Post src) {
        String to = r.p("toGroupId", "");
        if (!s.member(to, me())) return fail("You are not a member of the group to post in.");
        Post p = s.create(src.type, to, me(), r.p("title", src.title), r.p("summary", src.summary));
        p.richText = src.richText;
        p.tags.addAll(mentions(r));
        p.link = src.link;
        p.linkapp = src.linkapp;
        copyEntityFields(src, p, true, true);
        p.attach.addAll(takeUploads(r));
        if (!"false".equals(r.p("includeattachments"))) p.attach.addAll(src.attach);
        if (r.b("includefollowers")) p.watchers.addAll(src.watchers);
        if (r.b("includecomments")) {
            for (Comment c : s.publicComments(src)) {
                Comment k = new Comment();
                k.id = s.newId(); k.postId = p.id; k.by = c.by; k.text = c.text; k.via = c.via; k.on = c.on;
                k.tags.addAll(c.tags);
                k.attach.addAll(c.attach);
                p.comments.put(k.id, k);
            }
        }
        s.notif(30, p, me(), p.summary, p.cdate);
        if (p.type == TASK) return ok(obj("data", s.postJson(p, me(), false), "TASKID", p.id));
        return ok(obj(p.id, s.postJson(p, me(), false)));
    }

    /** Copies the task / note / event / mail parts of a post into another. */
    private void copyEntityFields(Post src, Post p, boolean status, boolean subtasks) {
        p.priority = src.priority;
        p.due = src.due;
        p.assignee = src.assignee;
        p.catId = s.projectsOf(p.groupId).get(0).id();
        if (status) {
            p.status = src.status;
            p.completed = src.completed;
        }
        if (p.type == TASK && subtasks) {
            for (String sid : src.subtasks) {
                Post sp = s.posts.get(sid);
                if (sp != null) {
                    Post k = s.create(TASK, p.groupId, me(), sp.title, sp.summary);
                    k.parentId = p.id;
                    copyEntityFields(sp, k, status, false);
                    p.subtasks.add(k.id);
                }
            }
        }
        p.noteCat = p.type == NOTE ? s.notebooksOf(p.groupId).get(0).id() : null;
        p.color = src.color;
        p.colorHex = src.colorHex;
        if (p.type == EVENT) {
            p.start = src.start; p.end = src.end; p.allDay = src.allDay; p.location = src.location;
            p.calUid = "C" + p.groupId; p.eventUid = "E" + p.id;
            p.rsvp.put(me(), 1);
        }
        p.mails.addAll(src.mails);
    }

    private Resp deletePost(Post p) {
        Group g = s.groups.get(p.groupId);
        if (!p.by.equals(me()) && (g == null || !me().equals(g.owner))) {
            return fail("Only the owner can delete this.");
        }
        s.delete(p);
        return st();
    }

    private Resp markAllRead(Req r) {
        String gid = r.p("groupId", me());
        for (Post p : s.posts.values()) {
            if ((gid.equals(me()) || p.groupId.equals(gid)) && s.visible(p, me())) p.readBy.add(me());
        }
        return st();
    }

    private Resp invite(Req r, Post p, String action) {
        if (action.equals("addInvitee") || action.equals("unInvite")) {
            if (p.lockInvites && !p.by.equals(me())) return fail("Invites are locked for this post.");
            List<String> ids = csv(r.p("fZuid"));
            if (ids.isEmpty()) return fail("No one to invite.");
            Map<String, Object> names = new LinkedHashMap<>();
            for (String z : ids) {
                if (action.equals("addInvitee")) {
                    if (p.invitees.putIfAbsent(z, me()) == null) {
                        Notif n = s.notif(46, p, me(), p.title.isEmpty() ? p.summary : p.title, s.tick());
                        n.memberZuid = z;
                    }
                } else {
                    p.invitees.remove(z);
                }
                names.put(z, s.name(z));
            }
            s.activity(p, me(), action.equals("addInvitee") ? 1 : 2, String.join(",", ids), names);
            return st();
        }
        List<Object> shgroup = new ArrayList<>();
        Map<String, Object> list = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.invitees.entrySet()) {
            Group g = s.groups.get(e.getKey());
            if (g != null) shgroup.add(obj("id", g.id, "name", g.name));
            list.put(e.getKey(), e.getValue());
        }
        return ok(obj("shgroup", shgroup, "list", list));
    }

    private Resp timeline(Post p) {
        List<Object> order = new ArrayList<>();
        Map<String, Object> list = new LinkedHashMap<>();
        for (Store.Activity a : p.activity) {
            order.add(a.id());
            list.put(a.id(), obj("name", s.name(a.by()), "by", a.by(), "activityType", a.type(),
                    "time", String.valueOf(a.time()), "activityMessage", a.message(), "invitees", a.invitees()));
        }
        return ok(obj("order", order, "list", list));
    }

    private Resp accessRequest(Req r) {
        Post p = s.posts.get(r.p("entityId", ""));
        String requester = r.p("requesterId", "");
        if (p == null || requester.isEmpty()) return fail("This request is not available.");
        if (!p.by.equals(me()) && !s.member(p.groupId, me())) return fail("You cannot share this post.");
        if (!r.p("actionType", "accept").equals("reject")) {
            p.invitees.putIfAbsent(requester, me());
            s.activity(p, me(), 1, requester, obj(requester, s.name(requester)));
        }
        s.notifs.removeIf(n -> n.ntype == 117 && n.eid.equals(p.id) && n.nby.contains(requester));
        return st();
    }

    // ================================================================ CommentAPI.do

    private Resp commentApi(Req r) {
        String mode = r.p("mode", "");
        if (mode.equals("like")) return commentLike(r);
        Post p = entity(r);
        if (p == null) return fail("This post is not available.");
        switch (mode) {
            case "list": {
                List<Comment> all = s.publicComments(p);
                String start = r.p("start", "");
                if (!start.isEmpty()) {
                    int idx = -1;
                    for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(start)) idx = i;
                    all = idx >= 0 ? all.subList(0, idx) : all;
                }
                int count = Math.max(1, r.i("count", 20));
                all = all.subList(Math.max(0, all.size() - count), all.size());
                return ok(s.commentsBlock(all, p, me()));
            }
            case "add": return addComment(r, p);
            case "del": {
                Comment c = p.comments.get(r.p("commentId", ""));
                if (c == null) return fail("This comment is not available.");
                if (!c.by.equals(me()) && !p.by.equals(me())) return fail("Only the author can delete this comment.");
                p.comments.remove(c.id);
                p.comments.values().removeIf(x -> c.id.equals(x.parentId));
                s.notifs.removeIf(n -> c.id.equals(n.commentId));
                return st();
            }
            default: return unknown("mode", mode);
        }
    }

    private Resp addComment(Req r, Post p) {
        String text = r.p("comments", "");
        List<Attachment> files = takeUploads(r);
        if (text.trim().isEmpty() && files.isEmpty()) return fail("Write a comment first.");
        if (!p.allowComments && !p.by.equals(me())) return fail("Comments are disabled for this post.");
        Comment c = new Comment();
        c.id = s.newId(); c.postId = p.id; c.by = me(); c.text = text; c.on = s.tick();
        c.attach.addAll(files);
        String privateZuid = r.p("privateZuid", "");
        if (!privateZuid.isEmpty() || r.b("isPrivateToPost")) {
            c.isPrivate = true;
            c.privateToPost = r.b("isPrivateToPost") || r.p("parentId", "").isEmpty();
            c.privateWith = privateZuid.isEmpty() ? p.by : privateZuid;
            String parent = r.p("parentId", "");
            if (!parent.isEmpty()) {
                if (!p.comments.containsKey(parent)) return fail("This comment is not available.");
                c.parentId = parent;
                c.privateToPost = r.b("isPrivateToPost");
            }
            p.comments.put(c.id, c);
            Notif n = s.notif(36, p, me(), text, c.on);
            n.commentId = c.id;
            return ok(obj("st", true, "comment", obj("isprivateToPost", c.privateToPost, "isprivate", true,
                    "id", c.id, "text", c.text, "via", c.via, "on", Store.shown(c.on), "by", c.by,
                    "name", s.name(c.by), "replyTo", c.parentId)));
        }
        c.replyTo = r.p("replyTo", "").isEmpty() ? null : r.p("replyTo");
        c.tags.addAll(mentions(r));
        c.link = linkFrom(r);
        p.comments.put(c.id, c);
        p.watchers.add(me());
        s.touch(p, me());
        Notif n = s.notif(31, p, me(), text, c.on);
        n.commentId = c.id;
        return ok(obj("st", true, "comment", s.commentJson(c, p, me())));
    }

    private Resp commentLike(Req r) {
        Post p = entity(r);
        Comment c = p == null ? null : p.comments.get(r.p("commentId", ""));
        if (c == null) return fail("This comment is not available.");
        String action = r.p("actionType", "");
        if (action.equals("likecomment") || action.equals("like")) {
            if (c.likes.putIfAbsent(me(), s.tick()) == null) {
                Notif n = s.notif(23, p, me(), c.text, s.tick());
                n.commentId = c.id;
            }
            return st();
        }
        if (action.equals("unlikecomment") || action.equals("unlike")) {
            c.likes.remove(me());
            return st();
        }
        return ok(obj("list", likers(c.likes)));
    }

    // ================================================================ NotesAPI.do

    private Resp notesApi(Req r) {
        String mode = r.p("mode", "");
        String gid = r.p("groupId", me());
        switch (mode) {
            case "getAllNotes":
            case "getAllFavNotes":
            case "getNotesToMe":
            case "getCatNotes": {
                String cat = r.p("catId", "");
                List<Post> list = new ArrayList<>();
                for (Post p : s.posts.values()) {
                    if (p.type != NOTE || !s.visible(p, me())) continue;
                    if (!gid.equals(me()) && !p.groupId.equals(gid)) continue;
                    if (mode.equals("getAllFavNotes") && !p.starredBy.contains(me())) continue;
                    if (mode.equals("getNotesToMe") && !p.invitees.containsKey(me()) && !mentioned(p, me())) continue;
                    if (mode.equals("getCatNotes") && !cat.isEmpty() && !cat.equals(p.noteCat)) continue;
                    list.add(p);
                }
                Map<String, Object> pg = page(list, r.p("start"), Math.max(1, r.i("limit", 20)), false);
                List<Object> notes = new ArrayList<>();
                for (Object id : Json.asArr(pg.get("order"))) notes.add(s.noteRow(s.posts.get((String) id), me()));
                return ok(arr(obj("Notes", notes, "page", obj("end", pg.get("next")))));
            }
            case "getNoteDetails": {
                Post p = entity(r);
                if (p == null || p.type != NOTE) return fail("This note is not available.");
                Map<String, Object> row = s.noteRow(p, me());
                row.put("sum", p.summary);
                return ok(arr(row));
            }
            case "getGeneralCat": {
                Category c = s.notebooksOf(gid).get(0);
                return ok(arr(obj("category", c.name(), "catId", c.id())));
            }
            case "getGrpCategories": {
                Map<String, Object> cats = new LinkedHashMap<>();
                List<Object> groups = new ArrayList<>();
                for (Group g : s.groupsOf(me())) {
                    List<Object> l = new ArrayList<>();
                    String prev = "-1";
                    int total = 0;
                    for (Category c : s.notebooksOf(g.id)) {
                        int n = 0;
                        for (Post p : s.posts.values()) if (p.type == NOTE && c.id().equals(p.noteCat)) n++;
                        total += n;
                        l.add(obj("catId", c.id(), "category", c.name(), "prevCatId", prev, "count", n));
                        prev = c.id();
                    }
                    cats.put(g.id, l);
                    groups.add(obj("groupId", g.id, "count", total));
                }
                return ok(arr(cats, groups));
            }
            case "addNote": return saveNote(r, null);
            case "editNote": {
                Post p = entity(r);
                if (p == null || p.type != NOTE) return fail("This note is not available.");
                return saveNote(r, p);
            }
            case "delNote": {
                Post p = entity(r);
                return p == null ? fail("This note is not available.") : deletePost(p);
            }
            case "addAttach": {
                Post p = entity(r);
                Attachment a = s.tempFiles.remove(r.p("attachstore", ""));
                if (p == null || a == null) {
                    return fail(p == null ? "This note is not available." : "The upload is not available.");
                }
                a.id = s.newId();
                a.inline = "inline".equals(r.p("attType", "inline"));
                a.cid = r.p("attachname", a.id);
                s.files.put(a.id, a);
                p.attach.add(a);
                s.activity(p, me(), 204, a.name, null);
                return ok(arr(obj("inline", arr(obj(a.cid, obj("Id", a.id, "name", a.name))))));
            }
            default: return unknown("mode", mode);
        }
    }

    private Resp saveNote(Req r, Post p) {
        String gid = r.p("groupId", me());
        String title = r.p("title", "");
        String html = r.p("richTextSummary") != null ? r.p("richTextSummary") : r.p("desc");
        boolean created = p == null;
        if (created) {
            if (!s.member(gid, me())) return fail("You are not a member of this group.");
            if (title.isEmpty() && plain(html).isEmpty()) return fail("Write a title or some text.");
            p = s.create(NOTE, gid, me(), title, plain(html));
            p.richText = html == null ? "" : html;
            s.notif(30, p, me(), title, p.cdate);
        } else {
            if (r.p("title") != null && !title.equals(p.title)) {
                p.title = title;
                s.activity(p, me(), 202, title, null);
            }
            if (html != null && !html.equals(p.richText)) {
                p.richText = html;
                p.summary = plain(html);
                s.activity(p, me(), 203, "", null);
            }
            s.touch(p, me());
        }
        String cat = r.p("catId", "");
        Category c = s.find(s.notebooks, cat);
        if (c != null && c.gid().equals(p.groupId)) {
            p.noteCat = c.id();
        } else if (p.noteCat == null) {
            p.noteCat = s.notebooksOf(p.groupId).get(0).id();
        }
        String color = r.p("color", p.color);
        color = color.matches("-?\\d+") ? color : "0";
        if (!created && !color.equals(p.color)) s.activity(p, me(), 206, color, null);
        p.color = color;
        String hex = r.p("colorHex", p.colorHex);
        p.colorHex = hex.startsWith("#") ? hex : "#" + hex;
        Object tmp = Json.tryParse(r.p("attTmpObj"));
        if (tmp instanceof List) {
            for (Object o : Json.asArr(tmp)) {
                Map<String, Object> m = Json.asObj(o);
                String sn = m == null ? Json.str(o) : firstOf(m, "sN", "storeName", "attachstore", "storename");
                Attachment a = sn == null ? null : s.tempFiles.remove(sn);
                if (a != null) {
                    a.id = s.newId();
                    s.files.put(a.id, a);
                    p.attach.add(a);
                }
            }
        }
        Map<String, Object> row = obj("NoteId", p.id);
        row.putAll(s.noteRow(p, me()));
        return ok(arr(row));
    }

    private static String firstOf(Map<String, Object> m, String... keys) {
        for (String k : keys) if (m.get(k) != null) return Json.str(m.get(k));
        return null;
    }

    // ================================================================ tasks

    private Resp taskAction(Req r) {
        String action = r.p("taction", r.p("action", ""));
        switch (action) {
            case "addTaskSubtask": return addTask(r);
            case "changeStatus": {
                Post p = entity(r);
                if (p == null || p.type != TASK) return fail("This task is not available.");
                String status = r.p("status", "2");
                if (!status.equals(p.status)) {
                    s.activity(p, me(), 304, p.status + "," + status, null);
                    p.status = status;
                    p.completed = status.equals("3") ? s.tick() : null;
                    s.touch(p, me());
                }
                if (status.equals("3")) {   // a task done is done with its subtasks, as the app shows it
                    for (String id : p.subtasks) {
                        Post sub = s.posts.get(id);
                        if (sub != null && !status.equals(sub.status)) {
                            sub.status = status;
                            sub.completed = s.tick();
                        }
                    }
                }
                return ok(arr(obj("response", "success")));
            }
            case "deleteTask": {
                Post p = entity(r);
                return p == null ? fail("This task is not available.") : deletePost(p);
            }
            case "addTaskasNew": {
                Post src = entity(r);
                String gid = r.p("groupId", "");
                if (src == null || !s.member(gid, me())) return fail("This task cannot be posted there.");
                Post p = s.create(TASK, gid, me(), r.p("title", src.title),
                        r.b("setSummary") ? src.summary : "");
                copyEntityFields(src, p, r.b("setStatus"), r.b("setSubTask"));
                if (!r.b("setAssignee")) p.assignee = null;
                if (r.b("setAttachment")) p.attach.addAll(src.attach);
                return ok(obj("data", s.postJson(p, me(), false), "TASKID", p.id));
            }
            case "editTask": {
                Post p = entity(r);
                if (p == null || p.type != TASK) return fail("This task is not available.");
                editTask(r, p);
                s.touch(p, me());
                return ok(obj("data", s.postJson(p, me(), false), "TASKID", p.id));
            }
            default: return unknown("taction", action);
        }
    }

    private void editTask(Req r, Post p) {
        String title = r.p("title");
        if (title != null && !title.isEmpty() && !title.equals(p.title)) {
            s.activity(p, me(), 301, p.title + "," + title, null);
            p.title = title;
        }
        String summary = r.p("summary");
        if (summary != null && !summary.equals(p.summary)) {
            s.activity(p, me(), 302, "", null);
            p.summary = summary;
        }
        String priority = r.p("priority", "");
        if (priority.matches("\\d+") && !priority.equals(p.priority)) {
            s.activity(p, me(), 303, p.priority + "," + priority, null);
            p.priority = priority;
        }
        String assignee = r.p("assignee");
        if (assignee != null && !assignee.equals(p.assignee == null ? "" : p.assignee)) {
            p.assignee = assignee.isEmpty() || assignee.equals("-1") ? null : assignee;
            s.activity(p, me(), 305, assignee, null);
        }
        Long due = Store.parseDue(r.p("dueDate"));
        if (r.p("dueDate") != null && !Objects.equals(due, p.due)) {
            s.activity(p, me(), 307, Store.due(p.due) + "," + Store.due(due), null);
            p.due = due;
        }
        String cat = r.p("categoryId", "");
        Category c = s.find(s.projects, cat);
        if (c != null && c.gid().equals(p.groupId)) p.catId = c.id();
    }

    private Resp addTask(Req r) {
        String parentId = r.p("pTaskId", "");
        Post parent = parentId.isEmpty() ? null : s.posts.get(parentId);
        if (!parentId.isEmpty() && (parent == null || !s.visible(parent, me()))) {
            return fail("The parent task is not available.");
        }
        String gid = parent != null ? parent.groupId : r.p("groupId", me());
        if (!s.member(gid, me())) return fail("You are not a member of this group.");
        String title = r.p("title", "");
        if (title.trim().isEmpty()) return fail("A task needs a title.");
        Post p = s.create(TASK, gid, me(), title, r.p("summary", ""));
        p.catId = s.projectsOf(gid).get(0).id();
        p.due = null;
        editTask(r, p);
        p.activity.removeIf(a -> a.type() != 300);
        p.attach.addAll(takeUploads(r));
        for (String inv : csv(r.p("invitees"))) p.invitees.put(inv, me());
        if (parent != null) {
            p.parentId = parent.id;
            parent.subtasks.add(p.id);
            s.touch(parent, me());
        }
        Object subs = Json.tryParse(r.p("subtask"));
        if (subs instanceof List) {
            for (Object o : Json.asArr(subs)) {
                Map<String, Object> m = Json.asObj(o);
                String st = m == null ? Json.str(o) : firstOf(m, "title", "name", "summary", "subtask");
                if (st == null || st.isBlank()) continue;
                Post k = s.create(TASK, gid, me(), st, "");
                k.parentId = p.id;
                k.catId = p.catId;
                if (m != null) {
                    String a = firstOf(m, "assignee", "attendees", "owner");
                    k.assignee = a == null || a.isEmpty() || a.equals("-1") ? null : a;
                    String pr = firstOf(m, "priority");
                    if (pr != null && pr.matches("\\d+")) k.priority = pr;
                    k.due = Store.parseDue(firstOf(m, "dueDate", "duedate", "due"));
                }
                p.subtasks.add(k.id);
            }
        }
        s.notif(41, p, me(), title, p.cdate);
        return ok(obj("data", s.postJson(p, me(), false), "TASKID", p.id));
    }

    private Resp taskView(Req r) {
        String view = r.p("taction", r.p("action", ""));
        if (view.equals("getAllProjects") || view.equals("getCategoryForLHS")) return projects();
        String gid = r.p("groupId", me());
        boolean everywhere = gid.equals(me());
        String mode = r.p("mode", "");
        String cat = r.p("categoryId", "-1");
        String status = r.p("status", "");
        String priority = r.p("priority", "");
        String label = r.p("labelId", ""); // the task filter's own lists: createdbyme, personaltasks (assigned to me)
        long today = Store.startOfDay(System.currentTimeMillis());
        long day = 24 * 3_600_000L;
        Predicate<Post> byView;
        switch (view) {
            case "getTasksByMe": byView = p -> p.by.equals(me()); break;
            case "getMyTasks": byView = p -> me().equals(p.assignee); break;
            case "getArchivedTasks": byView = p -> p.status.equals("3"); break;
            case "getTasksByDueDate":
                byView = p -> {
                    if (p.due == null || p.status.equals("3")) return false;
                    switch (mode) {
                        case "today": return p.due >= today && p.due < today + day;
                        case "delayed": return p.due < today;
                        case "week": return p.due >= today && p.due < today + 7 * day;
                        case "month": return p.due >= today && p.due < today + 31 * day;
                        default: return p.due >= today + day;
                    }
                };
                break;
            default: byView = p -> true;
        }
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.type != TASK || !s.visible(p, me())) continue;
            if (p.parentId != null && !view.equals("getMyTasks") && !label.equals("personaltasks")) continue; // subtasks come nested
            if (label.equals("createdbyme") && !p.by.equals(me()) || label.equals("personaltasks") && !me().equals(p.assignee)) continue;
            if (!everywhere && !p.groupId.equals(gid)) continue;
            if (!byView.test(p)) continue;
            if (!cat.isEmpty() && !cat.equals("-1") && !cat.equals(p.catId)) continue;
            if (!status.isEmpty() && !status.equals(p.status)) continue;
            if (!priority.isEmpty() && !priority.equals(p.priority)) continue;
            list.add(p);
        }
        int limit = Math.max(1, r.i("limit", 20));
        if (view.equals("getTasksSortedByDueDate")) {
            list.sort(Comparator.comparingLong((Post p) -> p.due == null ? Long.MAX_VALUE : p.due));
            int from = Math.min(Math.max(0, r.i("next", 0)), list.size());
            int to = Math.min(list.size(), from + limit);
            List<Object> order = new ArrayList<>();
            Map<String, Object> map = new LinkedHashMap<>();
            for (Post p : list.subList(from, to)) {
                order.add(p.id);
                map.put(p.id, s.taskRow(p, me()));
            }
            return ok(obj("order", order, "list", map, "page", obj("endTime", to < list.size() ? String.valueOf(to) : "")));
        }
        Map<String, Object> pg = page(list, r.p("start"), limit, true);
        return ok(obj("order", pg.get("order"), "list", pg.get("list"), "page", obj("endTime", pg.get("next"))));
    }

    private Resp projects() {
        List<Object> order = new ArrayList<>();
        Map<String, Object> counts = new LinkedHashMap<>();
        Map<String, Object> cats = new LinkedHashMap<>();
        for (Group g : s.groupsOf(me())) {
            order.add(g.id);
            List<Object> l = new ArrayList<>();
            String prev = "-1";
            int total = 0;
            for (Category c : s.projectsOf(g.id)) {
                int n = 0;
                for (Post p : s.posts.values()) {
                    if (p.type == TASK && p.parentId == null && c.id().equals(p.catId) && !p.status.equals("3")) n++;
                }
                total += n;
                l.add(obj("categoryId", c.id(), "categoryName", c.name(), "prevCatId", prev, "ucount", n));
                prev = c.id();
            }
            counts.put(g.id, total);
            cats.put(g.id, l);
        }
        return ok(obj("groupOrder", order, "grptaskcount", counts, "categories", cats));
    }

    // ================================================================ links, mail, notifications, devices

    private Resp linkDetails(Req r) {
        String link = r.p("link", "").trim();
        URI u;
        try {
            u = new URI(link);
        } catch (Exception e) {
            u = null;
        }
        if (u == null || u.getHost() == null || u.getScheme() == null
                || !(u.getScheme().equalsIgnoreCase("http") || u.getScheme().equalsIgnoreCase("https"))) {
            return ok(obj("st", false));
        }
        String path = u.getPath() == null ? "" : u.getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        String lower = last.toLowerCase(Locale.ROOT);
        boolean image = lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$");
        String type = image ? "image/" + lower.substring(lower.lastIndexOf('.') + 1).replace("jpg", "jpeg")
                : lower.endsWith(".pdf") ? "application/pdf" : "text/html";
        String title = last.isEmpty() ? u.getHost() : last.replaceAll("[-_]+", " ").replaceAll("(?i)\\.[a-z0-9]+$", "");
        return ok(obj("st", true, "tags", arr(), "title", title, "desc", u.getHost() + path, "linkUrl", link,
                "imageUrls", image ? arr(link) : arr(), "content-type", type));
    }

    private Resp mailData(Req r) {
        if ("singlePost".equals(r.p("mode"))) return singlePost(r);
        Post p = entity(r);
        if (p == null || p.mails.isEmpty()) return fail("This mail is not available.");
        Mail shown = p.mails.get(0);
        for (Mail m : p.mails) if (m.msgId.equals(r.p("msgId"))) shown = m;
        if (r.b("markread")) p.readBy.add(me());
        List<Object> thread = new ArrayList<>();
        for (Mail m : p.mails) thread.add(s.threadRow(m));
        return ok(obj("mdata", s.mailJson(shown), "tdata", thread));
    }

    private Resp mailApi(Req r) {
        String action = r.p("action", "");
        if (action.equals("getLabelDetails")) {
            List<Object> l = new ArrayList<>();
            for (Store.Label x : s.labels) l.add(obj("ID", x.id(), "NAME", x.name(), "COLOR", x.color()));
            return Resp.json(l);
        }
        if (!action.equals("sendMailWithAttachment")) return unknown("action", action);
        String to = r.p("toAddress", "");
        if (to.isEmpty() && r.p("ccAddress", "").isEmpty() && r.p("bccAddress", "").isEmpty()) {
            Resp bad = Resp.json(obj("status", "error", "msg", "Add a recipient first."));
            return new Resp(400, bad.contentType, bad.body);
        }
        Mail m = new Mail();
        m.msgId = s.newId();
        m.from = r.p("fromAddress", Store.ME_EMAIL);
        m.fromName = Store.ME_NAME;
        m.to = to; m.cc = r.p("ccAddress", ""); m.bcc = r.p("bccAddress", "");
        m.subject = r.p("subject", "");
        m.html = r.p("text", r.p("plainText", ""));
        m.time = s.tick();
        String mode = r.p("mode", "compose");
        String replyTo = r.p("mymid", "");
        Map<String, Object> rec = obj("msgId", m.msgId, "from", m.from, "to", m.to, "cc", m.cc, "bcc", m.bcc,
                "subject", m.subject, "mode", mode, "text", m.html, "plainText", r.p("plainText", ""),
                "mymid", replyTo, "attachName", r.all("attachName"), "storeName", r.all("storeName"),
                "time", m.time);
        s.sentMails.add(rec);
        if (!replyTo.isEmpty() && mode.startsWith("reply")) {
            for (Post p : new ArrayList<>(s.posts.values())) {
                boolean inThread = p.id.equals(replyTo);
                for (Mail x : p.mails) inThread |= x.msgId.equals(replyTo);
                if (inThread && s.visible(p, me())) {
                    p.mails.add(m);
                    s.touch(p, me());
                }
            }
        }
        return ok(obj("st", true, "msgId", m.msgId));
    }

    private Resp notifyApi(Req r) {
        String mode = r.p("mode", "");
        switch (mode) {
            case "getinsid":
                return ok(obj("insid", s.insIds.computeIfAbsent(me(), k -> "INS" + s.newId())));
            case "count": {
                int n = 0;
                for (Notif x : forMe(-1)) if (!x.seen) n++;
                return ok(obj("count", n));
            }
            case "groupedlist": {
                List<Notif> l = forMe(r.i("entityType", -1));
                int from = Math.min(Math.max(0, r.i("startIndex", 0)), l.size());
                int to = Math.min(l.size(), from + Math.max(1, r.i("range", 20)));
                List<Object> out = new ArrayList<>();
                for (Notif n : l.subList(from, to)) {
                    out.add(s.notifJson(n));
                    n.seen = true;
                }
                return ok(out);
            }
            default: return unknown("mode", mode);
        }
    }

    /** Notifications a user gets: on posts they can see, made by others. */
    private List<Notif> forMe(int etype) {
        List<Notif> l = new ArrayList<>();
        for (Notif n : s.notifs) {
            Post p = s.posts.get(n.eid);
            if (p == null || !s.visible(p, me()) || n.nby.contains(me())) continue;
            if (etype != -1 && n.etype != etype) continue;
            l.add(n);
        }
        return l;
    }

    private Resp registerDevice(Req r) {
        String mode = r.p("mode", "");
        String nfid = r.p("nfid", "");
        if (mode.equals("register")) {
            if (nfid.isEmpty()) return Resp.json(arr(2, obj("status", "failure", "msg", "nfid is required")));
            Map<String, String> info = new LinkedHashMap<>();
            for (String[] kv : r.params) info.put(kv[0], kv[1]);
            s.devices.put(nfid, info);
            return st();
        }
        if (mode.equals("unregister")) {
            if (nfid.isEmpty()) s.devices.clear(); else s.devices.remove(nfid);
            return st();
        }
        return unknown("mode", mode);
    }

    private Resp confirmShare(Req r) {
        for (Notif n : s.notifs) {
            boolean match = n.shId != null && n.shId.equals(r.p("shId"))
                    || n.key != null && n.key.equals(r.p("key"));
            if (match) {
                n.seen = true;
                if (n.folder != null) n.folder.put("accepted", true);
                return ok(true);
            }
        }
        return fail("This share is not available.");
    }

    // ================================================================ attachments

    private Resp postAtt(Req r) {
        String method = r.p("method", "");
        switch (method) {
            case "uploadAttachmentTemp": {
                Part f = null;
                for (Part x : r.files) if (f == null || "attach".equals(x.name)) f = x;
                if (f == null) return fail("No file in the upload.");
                Attachment a = new Attachment();
                a.storeName = "ST" + s.newId();
                a.name = f.filename.isEmpty() ? "file" : f.filename;
                a.contentType = f.contentType == null || f.contentType.startsWith("multipart")
                        ? guessType(a.name) : f.contentType;
                a.data = f.data;
                s.tempFiles.put(a.storeName, a);
                return ok(obj("sN", a.storeName, "fP", "/temp/" + a.storeName + "/" + a.name,
                        "size", String.valueOf(a.data.length)));
            }
            case "deleteAttachmentTemp":
                if (s.tempFiles.remove(r.p("sName", "")) == null) return fail("The upload is not available.");
                return ok(arr(obj("response", "success")));
            case "downloadAttachment":
                return download(r);
            default: return unknown("method", method);
        }
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".txt")) return "text/plain";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private Resp download(Req r) {
        Attachment a = null;
        for (String k : new String[]{"attachId", "attId", "ID", "id", "Id"}) {
            if (a == null && r.p(k) != null) a = s.files.get(r.p(k));
        }
        if (a == null) {
            String name = r.p("filename", "");
            int i = r.path.indexOf("/FileDownload/");
            if (i >= 0) name = r.path.substring(i + "/FileDownload/".length());
            for (Attachment x : s.files.values()) {
                if (a == null && !name.isEmpty() && (name.equals(x.name) || name.equals(x.cid))) a = x;
            }
        }
        if (a == null) {
            return new Resp(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        Resp resp = new Resp(200, a.contentType == null ? guessType(a.name) : a.contentType, a.data);
        resp.filename = a.name;
        return resp;
    }

    // ================================================================ calendar

    private Resp calendar(Req r) {
        String op = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (op.equals("eventsWithRange")) return eventsWithRange(r);
        if (op.equals("addEvent")) return addEvent(r);
        Post p = null;
        String ekey = r.p("ekey", "");
        for (Post x : s.posts.values()) {
            if (x.type == EVENT && (ekey.equals(x.eventUid) || ekey.equals(x.id)) && s.visible(x, me())) p = x;
        }
        if (p == null) return calError("The event is not available.", 404);
        switch (op) {
            case "deleteEvent":
                if (!p.by.equals(me())) return calError("Only the organizer can delete the event.", 403);
                s.delete(p);
                return Resp.json(obj("response", obj("result", obj("ekey", ekey))));
            case "getAllAttendeeStatus": {
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, Integer> e : p.rsvp.entrySet()) {
                    User u = s.users.get(e.getKey());
                    l.add(obj("STS", rsvpText(e.getValue()), "AID", u != null ? u.email() : e.getKey(),
                            "ATT_ZUID", e.getKey()));
                }
                return Resp.json(obj("response", obj("result", obj("response", l))));
            }
            case "updateAttStatus": {
                int status = r.i("status", -1);
                if (status < 0 || status > 3) return calError("Unknown status.", 400);
                p.rsvp.put(me(), status);
                s.touch(p, me());
                return Resp.json(obj("response", obj("result", obj("status", "1", "eventstatus", status,
                        "message", "Your response is saved: " + rsvpText(status)))));
            }
            default:
                return calError("Unknown calendar call: " + op, 400);
        }
    }

    private static String rsvpText(int v) {
        switch (v) {
            case 1: return "Yes";
            case 2: return "No";
            case 3: return "Maybe";
            default: return "Pending";
        }
    }

    private static Resp calError(String msg, int code) {
        return Resp.json(obj("response", obj("error", obj("message", msg, "code", code))));
    }

    private static long time(Req r, String p, boolean endOfDay) {
        Calendar c = Calendar.getInstance(Store.TZ);
        c.clear();
        c.set(r.i(p + "year", c.get(Calendar.YEAR)), r.i(p + "month", 1) - 1, r.i(p + "day", 1),
                r.i(p + "hour", endOfDay ? 23 : 0), r.i(p + "min", endOfDay ? 59 : 0), endOfDay ? 59 : 0);
        return c.getTimeInMillis();
    }

    private Resp addEvent(Req r) {
        String gid = r.p("zgid", me());
        if (!s.member(gid, me())) return calError("You are not a member of this group.", 403);
        String sum = r.p("sum", "").trim();
        if (sum.isEmpty()) return calError("An event needs a title.", 400);
        if (r.p("syear") == null || r.p("sday") == null) return calError("An event needs a start date.", 400);
        boolean allDay = r.p("shour") == null && r.p("smin") == null;
        long start = time(r, "s", false);
        long end = r.p("eyear") == null ? start + 3_600_000L : time(r, "e", allDay);
        if (end < start) return calError("The event ends before it starts.", 400);
        Post p = s.create(EVENT, gid, me(), sum, sum);
        p.start = start; p.end = end; p.allDay = allDay;
        p.location = r.p("loc", "");
        p.calUid = "C" + gid;
        p.eventUid = "E" + p.id;
        p.rsvp.put(me(), 1);
        for (String z : csv(r.p("att"))) p.rsvp.putIfAbsent(z, 0);
        for (String id : csv(r.p("attachIds"))) {
            Attachment a = s.files.get(id);
            if (a == null) a = s.tempFiles.remove(id);
            if (a != null) {
                if (a.id == null) { a.id = s.newId(); s.files.put(a.id, a); }
                p.attach.add(a);
            }
        }
        s.notif(30, p, me(), sum, p.cdate);
        return Resp.json(obj("response", obj("result", obj("SD", Store.fmt("yyyyMMdd", start),
                "ED", Store.fmt("yyyyMMdd", end), "ST", Store.fmt("HHmm", start), "ET", Store.fmt("HHmm", end),
                "GROUP_ID", gid, "CAL_UID", p.calUid, "USTAT", "1", "SUM", sum, "euid", p.eventUid, "id", p.id,
                "ENTITY_ID", p.id, "LOC", p.location, "IS_STREAM", "true", "ISEXP", 0))));
    }

    private Resp eventsWithRange(Req r) {
        long from = time(r, "s", false);
        long to = r.p("eyear") == null ? from + 31 * 24 * 3_600_000L : time(r, "e", true);
        Map<String, List<Object>> byDay = new TreeMap<>();
        List<Post> events = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.type == EVENT && s.visible(p, me()) && p.start <= to && p.end >= from) events.add(p);
        }
        events.sort(Comparator.comparingLong((Post p) -> p.start));
        for (Post p : events) {
            byDay.computeIfAbsent(Store.fmt("yyyyMMdd", p.start), k -> new ArrayList<>())
                    .add(obj(p.eventUid, s.eventRow(p, me())));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) list.add(obj(e.getKey(), e.getValue()));
        return Resp.json(obj("response", obj("result", obj("events", obj("event", list)))));
    }

    // ================================================================ groups, contacts, bookmarks, avatars

    private Resp groupMembers(Req r) {
        Group g = s.groups.get(r.p("gid", ""));
        if (g == null || !g.members.contains(me())) {
            return Resp.json(obj("Result", "failure", "ErrorMsg", "No such group", "ErrorCode", "GROUP_NOT_FOUND"));
        }
        Map<String, Object> list = new LinkedHashMap<>();
        for (String z : g.members) {
            User u = s.users.get(z);
            if (u != null) list.put(z, obj("zid", Long.parseLong(z), "nn", u.nick(), "fn", u.name(), "eid", u.email()));
        }
        return Resp.json(obj("RESULT", "SUCCESS", "glist", list));
    }

    /** The org contacts; with a time, only those changed after it ("EMPTY" when none). */
    private Resp contacts(long since) {
        List<User> l = new ArrayList<>();
        for (User u : s.users.values()) if (since < 0 || u.modified() > since) l.add(u);
        return Resp.json(obj("USER", l.isEmpty() ? "EMPTY" : Json.write(s.contactsArray(l, me()))));
    }

    private Resp collections() {
        List<Object> data = new ArrayList<>();
        for (Group g : s.groupsOf(me())) {
            List<Object> l = new ArrayList<>();
            for (Category c : s.collections.computeIfAbsent(g.id, k -> new ArrayList<>())) {
                l.add(obj("collectionId", c.id(), "collectionName", c.name()));
            }
            data.add(obj("groupId", g.id, "name", g.name, "collection", l));
        }
        return Resp.json(obj("data", data));
    }

    private Resp addBookmark(Req r, String gid) {
        String link = r.p("link", "").trim();
        if (link.isEmpty()) return Resp.json(obj("status", "failure", "message", "A link is required."));
        if (!s.member(gid, me())) {
            return Resp.json(obj("status", "failure", "message", "You are not a member of this group."));
        }
        String title = r.p("title", link);
        String summary = r.p("summary", "");
        Post p = s.create(BOOKMARK, gid, me(), title, summary);
        String coll = r.p("collectionId", "");
        p.linkapp = obj("link", link, "title", title, "summary", summary, "linkDesc", summary, "linkImg", "",
                "linkFavUrl", "", "catid", coll);
        s.notif(30, p, me(), title, p.cdate);
        return Resp.json(obj("status", "success", "data", obj("id", p.id, "groupId", gid, "collectionId", coll)));
    }

    private Resp avatar(Req r) {
        String id = r.p("ID", r.p("id", ""));
        if (!s.users.containsKey(id) && !s.groups.containsKey(id)) {
            return new Resp(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        int h = id.hashCode() * 0x9E3779B1;
        int rgb = 0x404040 | (h & 0xBFBFBF);
        return new Resp(200, "image/png", png(64, 64, rgb));
    }

    /** A plain PNG of one colour with a lighter centre square. */
    static byte[] png(int w, int hgt, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int light = rgb | 0x808080;
        for (int y = 0; y < hgt; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean centre = x >= w / 4 && x < 3 * w / 4 && y >= hgt / 4 && y < 3 * hgt / 4;
                int c = centre ? light : rgb;
                raw.write(c >> 16 & 255);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (hgt >> 8), (byte) hgt, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ================================================================ anything else

    /** Analytics, crash, feedback and other unknown calls: the body is kept and success answered. */
    private Resp upload(Req r) {
        if (r.body.length > 0 || !r.files.isEmpty() || "POST".equals(r.method) || "PUT".equals(r.method)) {
            s.uploads.add(new Store.Upload(r.method, r.path, r.query, r.contentType, r.body, System.currentTimeMillis()));
        }
        // A feedback gets an id that its attachments are then sent under; its feedinfo (report, counts) is kept readable.
        if (r.path.endsWith("/feedback")) {
            s.feedbacks.add(feedInfo(r.body));
            return Resp.json(obj("result", "success", "feedid", s.uploads.size(), "data", obj()));
        }
        return Resp.json(obj("result", "success", "data", obj()));
    }

    /** The feedinfo of a feedback body: its jwt's middle part is gzipped JSON ({"meta", "feedinfo"}). */
    @SuppressWarnings("unchecked")
    private static Object feedInfo(byte[] body) {
        String jwt = (String) ((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8))).get("jwt");
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(jwt.split("\\.")[1])))) {
            return ((Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get("feedinfo");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
