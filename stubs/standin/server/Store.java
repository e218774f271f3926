// Stand-in for the app's backend, which can't be had: the in-memory data, its seed, and the JSON shapes the app reads.
package standin.server;

import java.nio.charset.*;
import java.text.*;
import java.util.*;

import static standin.server.Json.obj;

/** All data of the stand-in backend. Callers lock on the store while they use it. */
final class Store {
    /** The signed-in user of the sign-in stand-in; every request acts as this user. */
    static final String ME = "1000001";
    static final String ME_EMAIL = "ada@standin.test";
    static final String ME_NAME = "Ada Lovelace";
    static final String ACCOUNT_ID = "2000001";

    // entity types
    static final int MAIL = 1, NOTE = 2, TASK = 3, EVENT = 4, STATUS = 6, BOOKMARK = 10;

    record User(String zuid, String name, String nick, String email, int gender, long modified) { }

    static final class Group {
        final String id, owner;
        final String name;
        final boolean self;
        final List<String> members = new ArrayList<>();
        long lastActivity;

        Group(String id, String name, String owner, boolean self) {
            this.id = id; this.name = name; this.owner = owner; this.self = self;
        }
    }

    /** A notebook, a task project or a bookmark collection of a group. */
    record Category(String id, String gid, String name) { }

    static final class Attachment {
        String id, name, contentType, storeName, cid;
        byte[] data = new byte[0];
        boolean inline;
    }

    static final class Comment {
        String id, postId, by, text, via = "android", replyTo, parentId, privateWith;
        boolean isPrivate, privateToPost;
        long on;
        final Map<String, Long> likes = new LinkedHashMap<>();
        final List<Object> tags = new ArrayList<>();
        final List<Attachment> attach = new ArrayList<>();
        Map<String, Object> link;
    }

    static final class Mail {
        String msgId, from, fromName, to, cc = "", bcc = "", subject, html;
        long time;
    }

    record Activity(String id, String by, int type, long time, String message, Map<String, Object> invitees) { }

    static final class Post {
        String id, groupId, by, title = "", summary = "", richText, via = "android";
        int type;
        long cdate, modified;
        boolean allowComments = true, lockInvites;
        final Set<String> readBy = new LinkedHashSet<>();
        final Set<String> starredBy = new LinkedHashSet<>();
        final Set<String> watchers = new LinkedHashSet<>();
        final Map<String, Long> likes = new LinkedHashMap<>();
        final Map<String, String> invitees = new LinkedHashMap<>(); // invitee (zuid or group id) -> inviter
        final Map<String, List<String>> labels = new LinkedHashMap<>(); // zuid -> label ids
        final List<Object> tags = new ArrayList<>();
        final List<Attachment> attach = new ArrayList<>();
        final Map<String, Comment> comments = new LinkedHashMap<>();
        final List<Activity> activity = new ArrayList<>();
        Map<String, Object> link, linkapp;
        // task
        String status = "2", priority = "4", catId, parentId, assignee;
        Long due, completed;
        final List<String> subtasks = new ArrayList<>();
        // note
        String noteCat, color = "0", colorHex = "#FFFFFF";
        // event
        long start, end;
        boolean allDay;
        String location = "", calUid, eventUid;
        final Map<String, Integer> rsvp = new LinkedHashMap<>(); // 0 pending, 1 yes, 2 no, 3 maybe
        // mail
        final List<Mail> mails = new ArrayList<>();

        boolean unreadFor(String zuid) { return !readBy.contains(zuid); }
    }

    static final class Notif {
        String nid, eid, groupId, owner, commentId, summary, key, shId, memberZuid;
        int ntype, etype;
        long ctime;
        final List<String> nby = new ArrayList<>();
        boolean seen;
        Map<String, Object> folder;
    }

    record Label(String id, String name, String color) { }

    /** A body sent by the analytics, crash or feedback parts (or to any path not known here). */
    record Upload(String method, String path, String query, String contentType, byte[] body, long time) {
        @Override
        public String toString() { return method + " " + path + " (" + body.length + " bytes)"; }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Attachment> files = new LinkedHashMap<>();       // by attachment id
    final Map<String, Attachment> tempFiles = new LinkedHashMap<>();   // by store name
    final Map<String, List<Category>> notebooks = new LinkedHashMap<>();
    final Map<String, List<Category>> projects = new LinkedHashMap<>();
    final Map<String, List<Category>> collections = new LinkedHashMap<>();
    final List<Label> labels = new ArrayList<>();
    final List<Notif> notifs = new ArrayList<>();
    final List<Map<String, Object>> sentMails = new ArrayList<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    final List<Object> feedbacks = new ArrayList<>();                   // the feedinfo of each feedback sent
    final Map<String, Object> moduleSettings = new LinkedHashMap<>();  // analytics module settings, by module key
    final Map<String, String> insIds = new LinkedHashMap<>();
    private long seq = 8_000_000L;

    private long lastTick;

    String newId() { return String.valueOf(++seq); }

    /** The current time, made unique so that times can serve as page cursors. */
    long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    // ================================================================ seed

    Store() {
        long now = System.currentTimeMillis();
        long h = 3_600_000L;
        user(ME, ME_NAME, "ada", ME_EMAIL, 1, now - 240 * h);
        user("1000002", "Charles Babbage", "charles", "charles@standin.test", 0, now - 240 * h);
        user("1000003", "Grace Hopper", "grace", "grace@standin.test", 1, now - 240 * h);
        user("1000004", "Alan Turing", "alan", "alan@standin.test", 0, now - 240 * h);

        group(ME, ME_NAME, ME, true, ME);
        group("3000001", "Engineering", ME, false, ME, "1000002", "1000003", "1000004");
        group("3000002", "Design Review", "1000002", false, "1000002", ME, "1000003");
        for (Group g : groups.values()) {
            notebooks.computeIfAbsent(g.id, k -> new ArrayList<>()).add(new Category(newId(), g.id, "General"));
            projects.computeIfAbsent(g.id, k -> new ArrayList<>()).add(new Category(newId(), g.id, "General"));
            collections.computeIfAbsent(g.id, k -> new ArrayList<>());
        }
        collections.get("3000001").add(new Category(newId(), "3000001", "Reading list"));
        labels.add(new Label("4000001", "Important", "#E53935"));
        labels.add(new Label("4000002", "Later", "#1E88E5"));

        // a status post with two comments and an attachment
        Post welcome = post("5000001", STATUS, "3000001", "1000002", now - 30 * h, "",
                "Welcome to the Engineering stream. Plans for the #engine go here.");
        welcome.likes.put(ME, now - 29 * h);
        Attachment spec = new Attachment();
        spec.id = "7000001";
        spec.name = "engine-notes.txt";
        spec.contentType = "text/plain";
        spec.data = "Difference engine, notes for the first trial.\n".getBytes(StandardCharsets.UTF_8);
        files.put(spec.id, spec);
        welcome.attach.add(spec);
        comment(welcome, "6000001", ME, "Glad to be here!", now - 28 * h);
        comment(welcome, "6000002", "1000003", "Count me in for the compiler part.", now - 27 * h);
        welcome.readBy.add("1000003");

        // a task with a subtask
        Post task = post("5000002", TASK, "3000001", ME, now - 20 * h, "Prepare the engine demo",
                "Set up the demo for Friday.");
        task.priority = "2";
        task.assignee = "1000004";
        task.due = startOfDay(now) + 3 * 24 * h;
        task.catId = projects.get("3000001").get(0).id();
        task.labels.put(ME, new ArrayList<>(List.of("4000001")));
        task.likes.put("1000002", now - 19 * h);
        Post sub = post("5000003", TASK, "3000001", ME, now - 20 * h + 1, "Print the punch cards", "");
        sub.parentId = task.id;
        sub.assignee = ME;
        sub.catId = task.catId;
        task.subtasks.add(sub.id);

        // a note
        Post note = post("5000004", NOTE, "3000002", "1000003", now - 16 * h, "Review checklist",
                "Contrast, spacing, and labels on every screen.");
        note.richText = "<div>Contrast, spacing, and labels on every screen.</div>";
        note.noteCat = notebooks.get("3000002").get(0).id();
        note.color = "2";
        note.colorHex = "#FFF59D";

        // an event tomorrow 10:00-11:00
        Post event = post("5000005", EVENT, "3000001", "1000004", now - 10 * h, "Weekly sync",
                "Weekly sync");
        event.start = startOfDay(now) + 34 * h;
        event.end = event.start + h;
        event.location = "Room 1";
        event.calUid = "C" + event.groupId;
        event.eventUid = "E" + event.id;
        event.rsvp.put("1000004", 1);
        event.rsvp.put(ME, 0);
        event.rsvp.put("1000002", 0);

        // a shared mail thread of two messages
        Post mail = post("5000006", MAIL, "3000002", "1000002", now - 8 * h, "Quarterly report",
                "The quarterly report is attached as text below.");
        mail.mails.add(mail("5000006", "1000002", ME_EMAIL, "Quarterly report",
                "<div>Hello all,<br>the quarterly report is ready for review.</div>", now - 8 * h));
        mail.mails.add(mail(newId(), "1000003", "charles@standin.test", "Re: Quarterly report",
                "<div>Thanks, I will read it today.</div>", now - 7 * h));

        // a bookmark and a message in the user's own stream
        Post bm = post("5000007", BOOKMARK, ME, ME, now - 5 * h, "Notes on the engine",
                "A page worth keeping.");
        bm.linkapp = obj("link", "https://example.org/engines", "title", "Notes on the engine",
                "summary", "A page worth keeping.", "linkDesc", "A page worth keeping.",
                "linkImg", "", "linkFavUrl", "", "catid", "");
        post("5000008", STATUS, ME, ME, now - 2 * h, "", "Remember to order more brass gears.");

        // notifications addressed to the user, by colleagues
        Notif n1 = notif(31, welcome, "1000003", "Count me in for the compiler part.", now - 27 * h);
        n1.commentId = "6000002";
        n1.nid = "9000001";
        Notif n2 = notif(23, task, "1000002", task.title, now - 19 * h);
        n2.nid = "9000002";
        Notif n3 = notif(52, mail, "1000002", "Reports", now - 6 * h);
        n3.nid = "9000003";
        n3.shId = "9100001";
        n3.key = "K9100001";
        n3.folder = obj("confirmationkey", n3.key, "role", "read", "fName", "Reports");
        Notif n4 = notif(117, bm, "1000004", bm.title, now - 1 * h);
        n4.nid = "9000004";
        n4.memberZuid = "1000004";
    }

    private void user(String zuid, String name, String nick, String email, int gender, long modified) {
        users.put(zuid, new User(zuid, name, nick, email, gender, modified));
    }

    private void group(String id, String name, String owner, boolean self, String... members) {
        Group g = new Group(id, name, owner, self);
        for (String m : members) g.members.add(m);
        g.lastActivity = System.currentTimeMillis() - 100 * 3_600_000L;
        groups.put(id, g);
    }

    private Post post(String id, int type, String gid, String by, long time, String title, String summary) {
        Post p = new Post();
        p.id = id; p.type = type; p.groupId = gid; p.by = by; p.cdate = time; p.modified = time;
        p.title = title; p.summary = summary;
        p.readBy.add(by);
        p.watchers.add(by);
        p.via = "web";
        posts.put(id, p);
        p.activity.add(new Activity(newId(), by, createdActivity(type), time, "", null));
        touchGroup(gid, time);
        return p;
    }

    private void comment(Post p, String id, String by, String text, long time) {
        Comment c = new Comment();
        c.id = id; c.postId = p.id; c.by = by; c.text = text; c.on = time; c.via = "web";
        p.comments.put(id, c);
        p.modified = Math.max(p.modified, time);
    }

    private Mail mail(String msgId, String from, String to, String subject, String html, long time) {
        Mail m = new Mail();
        m.msgId = msgId; m.from = users.get(from).email(); m.fromName = users.get(from).name();
        m.to = to; m.subject = subject; m.html = html; m.time = time;
        return m;
    }

    // ================================================================ operations used by the API

    static int createdActivity(int type) {
        switch (type) {
            case MAIL: return 100;
            case NOTE: return 200;
            case TASK: return 300;
            case EVENT: return 400;
            case BOOKMARK: return 1000;
            default: return 600;
        }
    }

    /** Creates a post by the given user; the caller fills the type-specific fields. */
    Post create(int type, String gid, String by, String title, String summary) {
        long now = tick();
        Post p = new Post();
        p.id = newId(); p.type = type; p.groupId = gid; p.by = by; p.cdate = now; p.modified = now;
        p.title = title == null ? "" : title;
        p.summary = summary == null ? "" : summary;
        p.readBy.add(by);
        p.watchers.add(by);
        posts.put(p.id, p);
        p.activity.add(new Activity(newId(), by, createdActivity(type), now, "", null));
        touchGroup(gid, now);
        return p;
    }

    /** Marks a change by someone: the post moves up and becomes unread for everybody else. */
    void touch(Post p, String by) {
        p.modified = tick();
        p.readBy.clear();
        p.readBy.add(by);
        touchGroup(p.groupId, p.modified);
    }

    void touchGroup(String gid, long time) {
        Group g = groups.get(gid);
        if (g != null) g.lastActivity = Math.max(g.lastActivity, time);
    }

    void activity(Post p, String by, int type, String message, Map<String, Object> invitees) {
        p.activity.add(new Activity(newId(), by, type, tick(), message, invitees));
    }

    /** Records a notification about a post, made by a user. */
    Notif notif(int ntype, Post p, String by, String summary, long time) {
        Notif n = new Notif();
        n.nid = newId(); n.eid = p.id; n.groupId = p.groupId; n.owner = p.by; n.ntype = ntype;
        n.etype = p.type; n.ctime = time; n.summary = summary;
        n.nby.add(by);
        notifs.add(0, n);
        return n;
    }

    void delete(Post p) {
        posts.remove(p.id);
        for (String s : new ArrayList<>(p.subtasks)) {
            Post sp = posts.get(s);
            if (sp != null) delete(sp);
        }
        if (p.parentId != null && posts.containsKey(p.parentId)) posts.get(p.parentId).subtasks.remove(p.id);
        notifs.removeIf(n -> n.eid.equals(p.id));
    }

    boolean member(String gid, String zuid) {
        Group g = groups.get(gid);
        return g != null && g.members.contains(zuid);
    }

    /** A post can be seen by members of its group and by those invited to it. */
    boolean visible(Post p, String zuid) {
        if (member(p.groupId, zuid) || p.invitees.containsKey(zuid)) return true;
        for (String inv : p.invitees.keySet()) if (member(inv, zuid)) return true;
        return false;
    }

    String name(String zuid) {
        User u = users.get(zuid);
        if (u != null) return u.name();
        Group g = groups.get(zuid);
        return g != null ? g.name : zuid;
    }

    List<Category> notebooksOf(String gid) {
        return notebooks.computeIfAbsent(gid, k -> new ArrayList<>(List.of(new Category(newId(), gid, "General"))));
    }

    List<Category> projectsOf(String gid) {
        return projects.computeIfAbsent(gid, k -> new ArrayList<>(List.of(new Category(newId(), gid, "General"))));
    }

    Category find(Map<String, List<Category>> all, String id) {
        for (List<Category> l : all.values()) {
            for (Category c : l) if (c.id().equals(id)) return c;
        }
        return null;
    }

    /** Visible groups of a user: the own stream first, then the others in creation order. */
    List<Group> groupsOf(String zuid) {
        List<Group> l = new ArrayList<>();
        Group self = groups.get(zuid);
        if (self != null) l.add(self);
        for (Group g : groups.values()) if (!g.self && g.members.contains(zuid)) l.add(g);
        return l;
    }

    // ================================================================ dates

    static final TimeZone TZ = TimeZone.getDefault();

    /** A comment's time as the server shows it ("15-DEC-2026 11:11 PM"); the app only displays it. */
    static String shown(long t) {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date(t)).toUpperCase(Locale.ENGLISH);
    }

    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance(TZ);
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TZ);
        return f.format(new Date(t));
    }

    /** Due dates come as M/d/yyyy. */
    static Long parseDue(String s) {
        if (s == null || s.isBlank()) return null;
        for (String pattern : new String[]{"M/d/yyyy", "dd MMM yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setTimeZone(TZ);
                f.setLenient(false);
                return f.parse(s.trim()).getTime();
            } catch (java.text.ParseException ignored) {
                // next pattern
            }
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String due(Long t) { return t == null ? "" : fmt("dd MMM yyyy", t); }

    // ================================================================ JSON shapes

    Map<String, Object> groupRef(String gid) {
        Group g = groups.get(gid);
        return obj("id", gid, "name", g != null ? g.name : name(gid), "isGroup", g == null || !g.self);
    }

    static Map<String, Object> attachJson(Attachment a) {
        return obj("id", a.id, "name", a.name, "size", String.valueOf(a.data.length), "inline", a.inline);
    }

    static List<Object> attachList(Collection<Attachment> l) {
        List<Object> out = new ArrayList<>();
        for (Attachment a : l) out.add(attachJson(a));
        return out;
    }

    Map<String, Object> privateJson(Comment c) {
        return obj("id", c.id, "text", c.text, "via", c.via, "on", shown(c.on), "by", c.by,
                "name", name(c.by));
    }

    /** Whether a private comment can be seen by a user. */
    boolean canSee(Comment c, Post p, String zuid) {
        if (!c.isPrivate) return true;
        Comment parent = c.parentId == null ? null : p.comments.get(c.parentId);
        return zuid.equals(c.by) || zuid.equals(c.privateWith)
                || (parent != null ? zuid.equals(parent.by) : zuid.equals(p.by));
    }

    Map<String, Object> commentJson(Comment c, Post p, String me) {
        Map<String, Object> m = obj("id", c.id, "tags", new ArrayList<>(c.tags), "text", c.text, "via", c.via,
                "image", "", "by", c.by, "name", name(c.by), "isprivateToPost", c.privateToPost,
                "isprivate", c.isPrivate, "likes", c.likes.size(), "on", shown(c.on),
                "user", true, "liked", c.likes.containsKey(me), "replyTo", c.replyTo);
        if (c.link != null) m.put("link", c.link);
        if (!c.attach.isEmpty()) m.put("attach", attachList(c.attach));
        Map<String, Object> priv = new LinkedHashMap<>();
        for (Comment r : p.comments.values()) {
            if (r.isPrivate && c.id.equals(r.parentId) && canSee(r, p, me)) {
                String key = r.privateWith != null ? r.privateWith : r.by;
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) priv.computeIfAbsent(key, k -> new ArrayList<>());
                l.add(privateJson(r));
            }
        }
        if (!priv.isEmpty()) m.put("private", priv);
        return m;
    }

    /** Public comments of a post, oldest first. */
    List<Comment> publicComments(Post p) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : p.comments.values()) if (!c.isPrivate) l.add(c);
        l.sort((a, b) -> a.on != b.on ? Long.compare(a.on, b.on) : a.id.compareTo(b.id));
        return l;
    }

    Map<String, Object> commentsBlock(List<Comment> list, Post p, String me) {
        List<Object> order = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        for (Comment c : list) {
            order.add(c.id);
            map.put(c.id, commentJson(c, p, me));
        }
        return obj("order", order, "comments", map);
    }

    /** The post object of feeds, single post and add answers. */
    Map<String, Object> postJson(Post p, String me, boolean withComments) {
        Group g = groups.get(p.groupId);
        boolean owner = p.by.equals(me);
        Map<String, Object> gnrl = obj("id", p.id, "by", p.by, "name", name(p.by), "owner", owner,
                "allowComments", p.allowComments, "lockInvites", p.lockInvites,
                "on", String.valueOf(p.modified), "group", groupRef(p.groupId), "cdate", fmt("dd MMM, hh:mm a", p.cdate),
                "type", String.valueOf(p.type), "lastModifiedTime", String.valueOf(p.modified), "via", p.via);
        if (p.type == MAIL) {
            gnrl.put("accId", ACCOUNT_ID);
            gnrl.put("threadCount", p.mails.size());
            gnrl.put("conversation", p.mails.size() > 1);
            if (!p.mails.isEmpty()) gnrl.put("lastmsg", p.mails.get(p.mails.size() - 1).msgId);
        }
        List<Comment> pub = publicComments(p);
        Map<String, Object> m = obj("gnrl", gnrl,
                "cntnt", obj("summary", p.summary, "title", p.title,
                        "richTextSummary", p.richText != null ? p.richText : p.summary));
        List<Object> labelIds = new ArrayList<>(p.labels.getOrDefault(me, List.of()));
        m.put("myact", obj("showdelete", owner || (g != null && me.equals(g.owner)),
                "starred", p.starredBy.contains(me), "watching", p.watchers.contains(me),
                "unread", p.unreadFor(me), "like", p.likes.containsKey(me),
                "showinvite", owner || !p.lockInvites, "label", labelIds,
                "inviteeList", new ArrayList<Object>(p.invitees.keySet())));
        m.put("act", obj("likes", String.valueOf(p.likes.size()), "invitees", String.valueOf(p.invitees.size()),
                "comments", String.valueOf(pub.size())));
        Map<String, Object> cmnt = obj("total", String.valueOf(pub.size()));
        if (withComments) cmnt.putAll(commentsBlock(pub, p, me));
        m.put("cmnt", cmnt);
        List<Object> tags = new ArrayList<>(p.tags);
        java.util.regex.Matcher hashTag = java.util.regex.Pattern.compile("#\\w+").matcher(p.summary);
        while (hashTag.find()) tags.add(obj("type", "HASHTAG", "text", hashTag.group(), "from", hashTag.start(), "to", hashTag.end()));
        m.put("tags", tags);
        if (!p.attach.isEmpty()) m.put("attach", attachList(p.attach));
        if (p.link != null) m.put("link", p.link);
        if (p.linkapp != null) m.put("linkapp", p.linkapp);
        if (p.type == MAIL && !p.mails.isEmpty()) m.put("mail", p.mails.get(0).msgId);
        if (p.type == EVENT) {
            m.put("events", obj("currTimeGMT", TZ.getOffset(System.currentTimeMillis()),
                    "startDateTime", String.valueOf(p.start), "endDateTime", String.valueOf(p.end),
                    "allDay", p.allDay, "status", p.rsvp.getOrDefault(me, 0), "location", p.location,
                    "calUID", p.calUid, "startTime", fmt("HHmm", p.start), "endTime", fmt("HHmm", p.end),
                    "eventUID", p.eventUid));
        }
        if (p.type == NOTE) {
            m.put("notes", obj("id", p.id, "title", p.title, "desc", p.richText != null ? p.richText : p.summary,
                    "email", obj(), "color", p.color, "colorHex", p.colorHex));
        }
        if (p.type == TASK) {
            List<Object> subs = new ArrayList<>();
            for (String s : p.subtasks) {
                Post sp = posts.get(s);
                if (sp != null) subs.add(postJson(sp, me, false));
            }
            Category cat = find(projects, p.catId);
            m.put("tasks", obj("id", p.id, "pTaskId", p.parentId, "subtask", subs,
                    "completeddate", p.completed == null ? "" : due(p.completed),
                    "attendees", p.assignee == null || p.assignee.isEmpty() ? "-1" : p.assignee,
                    "title", p.title, "category", cat != null ? cat.name() : "", "categoryId", p.catId,
                    "startdate", due(p.cdate), "email", obj(), "status", p.status, "priority", p.priority,
                    "modifieddate", String.valueOf(p.modified), "duedate", due(p.due),
                    "plainTextSummary", p.summary));
        }
        Map<String, Object> ptp = new LinkedHashMap<>();
        for (Comment c : p.comments.values()) {
            if (c.isPrivate && c.privateToPost && c.parentId == null && canSee(c, p, me)) {
                String key = c.privateWith != null ? c.privateWith : c.by;
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) ptp.computeIfAbsent(key, k -> new ArrayList<>());
                l.add(privateJson(c));
            }
        }
        if (!ptp.isEmpty()) m.put("pvtcmts", obj("privateToPost", ptp));
        return m;
    }

    /** The upper-case task object of the task views. */
    Map<String, Object> taskRow(Post p, String me) {
        List<Object> subs = new ArrayList<>();
        for (String s : p.subtasks) {
            Post sp = posts.get(s);
            if (sp != null) subs.add(taskRow(sp, me));
        }
        return obj("TASKID", p.id, "TITLE", p.title, "SUMMARY", p.summary, "STATUS", p.status,
                "PRIORITY", p.priority, "DUEDATE", p.due == null ? "-" : due(p.due), "STARTDATE", due(p.cdate),
                "COMPLETEDDATE", p.completed == null ? "" : due(p.completed),
                "MODIFIEDDATE", String.valueOf(p.modified), "CATID", p.catId == null ? "" : p.catId,
                "NMSPID", p.groupId, "OWNERID", p.by,
                "ATTENDEEIDS", p.assignee == null || p.assignee.isEmpty() ? "-1" : p.assignee,
                "TAGS", new ArrayList<>(p.tags), "ATTACHMENTS", attachList(p.attach), "SUBTASKS", subs,
                "SUBTASKCOUNT", subs.size(), "LIKECOUNT", p.likes.size(), "INVITECOUNT", p.invitees.size(),
                "COMMENTCOUNT", publicComments(p).size(), "FAVORITE", p.starredBy.contains(me),
                "like", p.likes.containsKey(me), "lockInvites", p.lockInvites,
                "showinvite", p.by.equals(me) || !p.lockInvites, "allowComments", p.allowComments,
                "cdate", fmt("dd MMM, hh:mm a", p.cdate), "UPDATEDTIME", String.valueOf(p.modified), "pTaskId", p.parentId);
    }

    /** A note of the notes lists. */
    Map<String, Object> noteRow(Post p, String me) {
        return obj("id", p.id, "cat", p.noteCat == null ? "" : p.noteCat, "title", p.title,
                "desc", p.richText != null ? p.richText : p.summary, "summary", p.summary,
                "color", p.color, "colorHex", p.colorHex, "namespaceId", p.groupId,
                "starred", p.starredBy.contains(me), "ownerZUID", p.by, "disptime", fmt("dd MMM, hh:mm a", p.cdate),
                "like", p.likes.containsKey(me), "lockInvites", p.lockInvites,
                "updatedTime", String.valueOf(p.modified), "showinvite", p.by.equals(me) || !p.lockInvites,
                "allowComments", p.allowComments, "likeCount", p.likes.size(), "inviteCount", p.invitees.size(),
                "commentCount", publicComments(p).size(), "attachments", attachList(p.attach));
    }

    /** An event of the calendar range list. */
    Map<String, Object> eventRow(Post p, String me) {
        Group g = groups.get(p.groupId);
        return obj("EVENTKEY", p.eventUid, "SD", fmt("yyyyMMdd", p.start), "ED", fmt("yyyyMMdd", p.end),
                "ST", fmt("HHmm", p.start), "ET", fmt("HHmm", p.end),
                "STMILLIS", (int) (p.start / 1000), "ETMILLIS", (int) (p.end / 1000),
                "TS", (int) (p.cdate / 1000), "MD", (int) (p.modified / 1000),
                "ALLDAY", p.allDay ? 1 : 0, "HA", false, "HR", false, "CKEY", p.calUid, "CID", p.calUid,
                "NOTE", p.summary, "LOC", p.location, "EUID", p.eventUid, "CREATEDBY", Integer.parseInt(p.by),
                "CC", "", "SUM", p.title, "ATTENDEE", String.join(",", p.rsvp.keySet()),
                "CN", g != null ? g.name : "", "ECOLOR", 0, "ORGANIZER", p.by.equals(me) ? 1 : 0,
                "PERM", p.by.equals(me) ? 1 : 0, "CTYPE", 0, "IMP", 0, "id", p.id);
    }

    Map<String, Object> notifJson(Notif n) {
        Post p = posts.get(n.eid);
        Map<String, Object> m = obj("nid", n.nid, "eid", n.eid, "ntype", String.valueOf(n.ntype),
                "owner", n.owner, "group", groupRef(n.groupId), "ctime", String.valueOf(n.ctime),
                "etype", String.valueOf(n.etype), "ctimestr", fmt("dd MMM, hh:mm a", n.ctime),
                "nby", new ArrayList<Object>(n.nby), "summary", n.summary == null ? (p != null ? p.title : "") : n.summary,
                "ncount", n.nby.size(), "sysevent", false, "commentuuid", n.commentId,
                "memberzuid", n.memberZuid, "membername", n.memberZuid == null ? null : name(n.memberZuid),
                "shId", n.shId, "folder", n.folder);
        return m;
    }

    Map<String, Object> mailJson(Mail m) {
        // a reply to all goes to the sender (REPLYTO) and to everyone else the mail went to
        StringJoiner replyCc = new StringJoiner(",");
        for (String a : (m.to + "," + m.cc).split(",")) {
            if (!a.isBlank() && !a.trim().equalsIgnoreCase(ME_EMAIL)) replyCc.add(a.trim());
        }
        return obj("MAILID", m.msgId, "SUBJECT", m.subject, "SENDER", m.fromName,
                "SENTTIME", fmt("dd MMM yyyy hh:mm a", m.time), "SENTTIMEINMILLIS", String.valueOf(m.time),
                "FROM", m.from, "TO", m.to, "CC", m.cc, "BCC", m.bcc, "REPLYTO", m.from, "REPLYCC", replyCc.toString(),
                "REPLYFROM", m.from, "CONTENT", m.html, "MSGID", m.msgId, "PRIORITY", 3, "STATUS2ID", 0,
                "RDT", String.valueOf(m.time), "SHRINKED", false);
    }

    Map<String, Object> threadRow(Mail m) {
        return obj("M", m.msgId, "DT", String.valueOf(m.time), "F", m.from, "SB", m.subject);
    }

    List<Object> contactsArray(Collection<User> list, String me) {
        List<Object> out = new ArrayList<>();
        for (User u : list) {
            Map<String, Object> m = obj("ZUID", u.zuid(), "FULLNAME", u.name(), "DISPLAY_NAME", u.name(),
                    "GENDER", u.gender(), "EMAILID", u.email());
            if (u.zuid().equals(me)) m.put("DATE_FORMAT", "dd/MM/yyyy");
            out.add(m);
        }
        return out;
    }

}
