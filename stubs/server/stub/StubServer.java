/*
 * Stand-in for the app's REST server, which cannot be had: a small working replacement on the
 * JDK's HTTP server. It implements the endpoints of data/webservices with the field names of
 * data/resources, keeps its data in memory while it runs, and serves the GTFS timetable file that
 * GtfsFile builds from the feed in stubs/gtfs.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The app's date format (DateUtils). */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** Thrown by a handler to answer with an HTTP error status. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class User {
        public int id;
        public String email;
        public String password;
        public String first_name;
        public String last_name;
        public String phone;
        public String parse_installation_id;
    }

    public static class Favorite {
        public int id;
        public int user;
        public String start_stop_id;
        public String end_stop_id;
        public String trip_id;
        public boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;
        public boolean bank_holidays_excluded;
    }

    public static class Incident {
        public int id;
        public int type;
        public int sub_type;
        public String photo;
        public String description;
        public String end_stop_name;
        public String platform_number;
        public String train_number;
        public String created_at;
        public String updated_at;
        public int approved_count;
        public int disapproved_count;
        public String owner_name;
        public Integer reason;
        public String trip_id;
    }

    public static class Message {
        public int id;
        public String description;
        public String start_date;
        public String end_date;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Favorite> favorites = new LinkedHashMap<>();
    private final Map<Integer, Incident> incidents = new LinkedHashMap<>();
    private final Map<Integer, byte[]> photos = new HashMap<>();
    /** "user:incident" for every vote given. */
    private final Set<String> votes = new HashSet<>();
    private Message message;
    private int nextId = 1;
    private String gtfsHash;
    private int gtfsDownloads;

    private final HttpServer server;
    private final File gtfsFile;
    private final String gtfsVersion;
    private final String baseUrl;

    /**
     * Starts on 127.0.0.1 with the given port (0: a free one), serving the timetable built from
     * the feed folder under the given version.
     */
    public StubServer(int port, File feedDirectory, String gtfsVersion) throws Exception {
        this.gtfsVersion = gtfsVersion;
        this.gtfsFile = GtfsFile.build(feedDirectory);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the current message, shown by the app between start and end. */
    public synchronized void setMessage(String description, Date start, Date end) {
        message = new Message();
        message.id = nextId++;
        message.description = description;
        message.start_date = format(start);
        message.end_date = format(end);
    }

    /** Announces the given hash for the timetable file instead of its MD5 (null: the MD5). */
    public synchronized void setGtfsHash(String hash) {
        gtfsHash = hash;
    }

    public synchronized int getGtfsDownloads() {
        return gtfsDownloads;
    }

    /** Creates an account as POST /api/users does. */
    public synchronized User addUser(String email, String password, String firstName, String lastName) {
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", password);
        fields.put("first_name", firstName);
        fields.put("last_name", lastName);
        return createUser(fields);
    }

    /** Adds a favorite to the user's, as POST /api/favorites does. */
    public synchronized Favorite addFavorite(User user, String tripId, String startStopId, String endStopId) {
        Favorite favorite = new Favorite();
        favorite.trip_id = tripId;
        favorite.start_stop_id = startStopId;
        favorite.end_stop_id = endStopId;
        return createFavorite(user, favorite);
    }

    /** Reports an incident on the trip in the user's name, as POST /api/incidents does. */
    public synchronized Incident addIncident(User user, String tripId, int type, int subType) {
        Incident incident = new Incident();
        incident.trip_id = tripId;
        incident.type = type;
        incident.sub_type = subType;
        return createIncident(user, incident);
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Favorite> getFavorites() {
        return new ArrayList<>(favorites.values());
    }

    public synchronized List<Incident> getIncidents() {
        return new ArrayList<>(incidents.values());
    }

    public synchronized byte[] getPhoto(int incidentId) {
        return photos.get(incidentId);
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/gtfs/")) {
                synchronized (this) {
                    gtfsDownloads++;
                }
                answer = Files.readAllBytes(gtfsFile.toPath());
                contentType = "application/octet-stream";
            } else {
                Object result;
                synchronized (this) {
                    result = route(exchange.getRequestMethod(), path, exchange, body);
                }
                answer = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            answer = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            answer = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object route(String method, String path, HttpExchange exchange, byte[] body) {
        Matcher m;
        if (path.equals("/api/gtfs") && method.equals("GET")) {
            return gtfs();
        }
        if (path.equals("/api/users")) {
            switch (method) {
                case "POST": return createUser(form(body));
                case "GET": return caller(exchange);
                case "PATCH": return updateUser(caller(exchange), form(body));
            }
        }
        if (path.equals("/api/users/lostpassword") && method.equals("POST")) {
            return lostPassword(form(body).get("email"));
        }
        if ((m = match("/api/users/(\\d+)", path)) != null && method.equals("DELETE")) {
            return deleteUser(caller(exchange), Integer.parseInt(m.group(1)));
        }
        if (path.equals("/api/messages") && method.equals("GET")) {
            caller(exchange);
            if (message == null) {
                throw new HttpError(404, "no message");
            }
            return message;
        }
        if (path.equals("/api/favorites")) {
            User user = caller(exchange);
            if (method.equals("POST")) {
                return createFavorite(user, gson.fromJson(text(body), Favorite.class));
            }
            if (method.equals("GET")) {
                List<Favorite> list = new ArrayList<>();
                for (Favorite favorite : favorites.values()) {
                    if (favorite.user == user.id) {
                        list.add(favorite);
                    }
                }
                return list;
            }
        }
        if ((m = match("/api/favorites/(\\d+)", path)) != null) {
            User user = caller(exchange);
            Favorite favorite = favorites.get(Integer.parseInt(m.group(1)));
            if (favorite == null || favorite.user != user.id) {
                throw new HttpError(404, "unknown favorite");
            }
            switch (method) {
                case "GET": return favorite;
                case "PATCH": return updateFavorite(favorite, gson.fromJson(text(body), Favorite.class));
                case "DELETE": return favorites.remove(favorite.id);
            }
        }
        if (path.equals("/api/incidents")) {
            User user = caller(exchange);
            if (method.equals("POST")) {
                return createIncident(user, gson.fromJson(text(body), Incident.class));
            }
            if (method.equals("GET")) {
                return new ArrayList<>(incidents.values());
            }
        }
        if ((m = match("/api/incidents/trip/(.+)", path)) != null && method.equals("GET")) {
            caller(exchange);
            List<Incident> list = new ArrayList<>();
            for (Incident incident : incidents.values()) {
                if (m.group(1).equals(incident.trip_id)) {
                    list.add(incident);
                }
            }
            return list;
        }
        if ((m = match("/api/incidents/(\\d+)(/approve|/disapprove|/photo)?", path)) != null) {
            User user = caller(exchange);
            Incident incident = incidents.get(Integer.parseInt(m.group(1)));
            if (incident == null) {
                throw new HttpError(404, "unknown incident");
            }
            String action = m.group(2) == null ? method : method + m.group(2);
            switch (action) {
                case "GET": return incident;
                case "PATCH": return updateIncident(incident, form(body));
                case "DELETE": return incidents.remove(incident.id);
                case "POST/approve": return vote(user, incident, true);
                case "POST/disapprove": return vote(user, incident, false);
                case "POST/photo": return savePhoto(incident, exchange, body);
            }
        }
        throw new HttpError(404, "no endpoint " + method + " " + path);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ------------------------------------------------------------------------------------------
    // Endpoints
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> gtfs() {
        Map<String, Object> gtfs = new LinkedHashMap<>();
        gtfs.put("id", 1);
        gtfs.put("version", gtfsVersion);
        gtfs.put("url", baseUrl + "/gtfs/" + gtfsFile.getName());
        gtfs.put("hash", gtfsHash != null ? gtfsHash : GtfsFile.md5(gtfsFile));
        return gtfs;
    }

    /** The user whose HTTP Basic credentials the request carries; 401 for none or wrong ones. */
    private User caller(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            User user = userWithEmail(credentials[0]);
            if (user != null && credentials.length == 2 && credentials[1].equals(user.password)) {
                return user;
            }
        }
        throw new HttpError(401, "authentication required");
    }

    private User userWithEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private User createUser(Map<String, String> fields) {
        String email = fields.get("email");
        if (email == null || fields.get("password") == null) {
            throw new HttpError(400, "email and password are required");
        }
        if (userWithEmail(email) != null) {
            throw new HttpError(409, "email already used");
        }
        User user = new User();
        user.id = nextId++;
        updateUser(user, fields);
        users.put(user.id, user);
        return user;
    }

    /** Fields left out of the form keep their value. */
    private User updateUser(User user, Map<String, String> fields) {
        User owner = fields.containsKey("email") ? userWithEmail(fields.get("email")) : null;
        if (owner != null && owner != user) {
            throw new HttpError(409, "email already used");
        }
        if (fields.containsKey("email")) user.email = fields.get("email");
        if (fields.containsKey("password")) user.password = fields.get("password");
        if (fields.containsKey("first_name")) user.first_name = fields.get("first_name");
        if (fields.containsKey("last_name")) user.last_name = fields.get("last_name");
        if (fields.containsKey("phone")) user.phone = fields.get("phone");
        if (fields.containsKey("parse_installation_id")) user.parse_installation_id = fields.get("parse_installation_id");
        return user;
    }

    private Map<String, String> lostPassword(String email) {
        if (email == null || userWithEmail(email) == null) {
            throw new HttpError(404, "unknown email");
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("email", email);
        return answer;
    }

    private User deleteUser(User caller, int id) {
        if (caller.id != id) {
            throw new HttpError(404, "unknown user");
        }
        favorites.values().removeIf(favorite -> favorite.user == id);
        return users.remove(id);
    }

    private Favorite createFavorite(User user, Favorite sent) {
        sent.id = nextId++;
        sent.user = user.id;
        favorites.put(sent.id, sent);
        return sent;
    }

    private Favorite updateFavorite(Favorite favorite, Favorite sent) {
        favorite.monday = sent.monday;
        favorite.tuesday = sent.tuesday;
        favorite.wednesday = sent.wednesday;
        favorite.thursday = sent.thursday;
        favorite.friday = sent.friday;
        favorite.saturday = sent.saturday;
        favorite.sunday = sent.sunday;
        favorite.bank_holidays_excluded = sent.bank_holidays_excluded;
        return favorite;
    }

    private Incident createIncident(User user, Incident sent) {
        sent.id = nextId++;
        sent.created_at = format(new Date());
        sent.updated_at = sent.created_at;
        sent.owner_name = user.first_name;
        // The author's report counts as the first approval.
        sent.approved_count = 1;
        sent.disapproved_count = 0;
        votes.add(user.id + ":" + sent.id);
        incidents.put(sent.id, sent);
        return sent;
    }

    private Incident updateIncident(Incident incident, Map<String, String> fields) {
        if (fields.containsKey("type")) incident.type = Integer.parseInt(fields.get("type"));
        if (fields.containsKey("sub_type")) incident.sub_type = Integer.parseInt(fields.get("sub_type"));
        if (fields.containsKey("description")) incident.description = fields.get("description");
        if (fields.containsKey("platform_number")) incident.platform_number = fields.get("platform_number");
        if (fields.containsKey("end_stop_name")) incident.end_stop_name = fields.get("end_stop_name");
        if (fields.containsKey("reason")) incident.reason = Integer.valueOf(fields.get("reason"));
        incident.updated_at = format(new Date());
        return incident;
    }

    /** One vote per user and incident: a second one is refused with 409. */
    private Incident vote(User user, Incident incident, boolean approve) {
        if (!votes.add(user.id + ":" + incident.id)) {
            throw new HttpError(409, "already rated");
        }
        if (approve) {
            incident.approved_count++;
        } else {
            incident.disapproved_count++;
        }
        return incident;
    }

    private Map<String, Object> savePhoto(Incident incident, HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] photo = multipartPart(body, contentType.replaceAll(".*boundary=", ""), "photo");
        if (photo == null) {
            throw new HttpError(400, "no photo part");
        }
        photos.put(incident.id, photo);
        incident.photo = baseUrl + "/photos/" + incident.id;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", nextId++);
        answer.put("photo", incident.photo);
        answer.put("incident", incident.id);
        return answer;
    }

    // ------------------------------------------------------------------------------------------
    // Request bodies
    // ------------------------------------------------------------------------------------------

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text(body).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The content of the multipart part with the given name, or null. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : latin.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Runs the stand-in by itself: stubs/gtfs feed, port from the first argument (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, new File("stubs/gtfs"), "1");
        long day = 24L * 3600 * 1000;
        server.setMessage("Travaux entre Pessac et Marcheprime ce week-end.",
                new Date(System.currentTimeMillis() - day), new Date(System.currentTimeMillis() + day));
        System.out.println("Server stand-in on " + server.getBaseUrl());
    }
}
