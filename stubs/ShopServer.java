/*
 * Stand-in for the shopping server that the Slifter MIDlet talks to, which can't be had here: a
 * small working replacement written from the client's own packers and parsers. It registers
 * numbers, syncs settings, shopping lists and hot deals, searches, serves product pages, sends
 * products to friends and by email, all on the data in stubs/shop.data. Users, their lists and
 * friend sends live in memory; each request is logged to standard output, the sent messages too.
 *
 * Start (after mvn compile):  java -cp target/classes stubs/ShopServer.java [port] [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standard.ByteFormat;
import standard.Header;

public final class ShopServer {
    /** the port the descriptor's Slport names */
    public static final int DEFAULT_PORT = 8080;

    private static final class User {
        byte[] id = new byte[4];
        byte[] password = new byte[8];
        byte[] session = new byte[8];
        String number;
        String zip;
        int distance = 100;
        int units;
        String firstName = "";
        String lastName = "";
        String email = "";
        /** shopping-list records, as the client stores them */
        List<byte[]> list = new ArrayList<byte[]>();
        /** products friends sent since the last sync */
        List<byte[]> sent = new ArrayList<byte[]>();
    }

    private final Map<String, String[]> zips = new HashMap<String, String[]>();
    private final Map<String, String[]> stores = new HashMap<String, String[]>();
    private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
    private final List<String[]> offers = new ArrayList<String[]>();
    private String[] version = { "version", "", "0", "", "" };
    private final Map<String, User> users = new HashMap<String, User>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** every line logged, in order */
    public final List<String> log = new java.util.Vector<String>();

    public ShopServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("zip"))
                zips.put(f[1], f);
            else if (f[0].equals("store"))
                stores.put(f[1], f);
            else if (f[0].equals("product"))
                products.put(f[1], f);
            else if (f[0].equals("offer"))
                offers.add(f);
            else if (f[0].equals("version"))
                version = f;
        }
    }

    /** Serves on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobile/", this::handle);
        server.createContext("/upgrade", exchange -> answer(exchange, "Upgrade: the full version of the client.".getBytes()));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ShopServer shop = new ShopServer(args.length > 1 ? args[1] : "stubs/shop.data");
        System.out.println("shop server on http://127.0.0.1:" + shop.start(port) + "/mobile");
    }

    private void log(String text) {
        log.add(text);
        System.out.println("[shop] " + text);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;)
            out.write(chunk, 0, n);
        return out.toByteArray();
    }

    // each POST is bytes 0 and 2, the footer length, the footer, the content length, the content
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mobile".length());
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        try {
            int footer = (int) (long) (Long) ByteFormat.unpack("bbd", body)[2];
            byte[] content = ByteFormat.skip(body, 6 + footer + 4);
            if (path.equals("/m/r.m"))
                reply = register(content);
            else if (path.equals("/m/a.m"))
                reply = sync(content);
            else if (path.equals("/m/x/s.m"))
                reply = search(content);
            else if (path.equals("/m/x/p.m") || path.equals("/m/x/v.m"))
                reply = page(content);
            else if (path.equals("/m/x/sms.m"))
                reply = sendToFriend(content);
            else if (path.equals("/m/x/e.m"))
                reply = email(content);
            else {
                log("POST " + path + ": unknown path");
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (RuntimeException e) {
            log("POST " + path + ": bad request (" + e + ")");
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        answer(exchange, reply);
    }

    // ten digits whose area code starts with 2 to 9, else null; a leading 1 is dropped
    private static String mobileNumber(String number) {
        String digits = ByteFormat.digitsOf(number);
        if (digits.length() == 11 && digits.charAt(0) == '1')
            digits = digits.substring(1);
        return digits.length() == 10 && digits.charAt(0) >= '2' ? digits : null;
    }

    private User userBySession(byte[] session) {
        for (User user : users.values())
            if (Arrays.equals(user.session, session))
                return user;
        return null;
    }

    private byte[] register(byte[] content) {
        Object[] f = ByteFormat.unpack("b*16*3*6", content);
        String number = mobileNumber(ByteFormat.digitsOnly((byte[]) f[1]));
        String zip = ByteFormat.digitsOnly((byte[]) f[3]);
        if (number == null) {
            log("POST /m/r.m register " + ByteFormat.digitsOnly((byte[]) f[1]) + ": refused");
            return ByteFormat.pack("b*4*8*8", new Object[] { 1, null, null, null });
        }
        User user = users.get(number);
        if (user == null) {
            user = new User();
            user.number = number;
            user.id = ByteFormat.pack("d", new Object[] { (long) users.size() + 1 });
            users.put(number, user);
        }
        random.nextBytes(user.password);
        random.nextBytes(user.session);
        if (zips.containsKey(zip))
            user.zip = zip;
        log("POST /m/r.m register " + number + " ZIP " + zip + ": ok, " + users.size() + " users");
        return ByteFormat.pack("b*4*8*8", new Object[] { 0, user.id, user.password, user.session });
    }

    // the size of the shopping-list record that starts the data
    private static int recordSize(byte[] data) {
        Object[] f = ByteFormat.unpack("*8ss*8dbsb*8", data);
        Header entry = new Header();
        entry.sender = (String) f[1];
        entry.name = (String) f[2];
        entry.user = (String) f[6];
        return entry.serializedSize();
    }

    private byte[] sync(byte[] content) {
        Object[] head = ByteFormat.unpack("b*4*8*8bd", content);
        User user = null;
        for (User candidate : users.values())
            if (Arrays.equals(candidate.id, (byte[]) head[1]) && Arrays.equals(candidate.password, (byte[]) head[2]))
                user = candidate;
        if (user == null) {
            log("POST /m/a.m sync: unknown user");
            return new byte[0];
        }
        byte[] body = ByteFormat.skip(content, 26);
        Object[] f = ByteFormat.unpack("*6bb*16sss", body);
        String zip = ByteFormat.digitsOnly((byte[]) f[0]);
        if (zips.containsKey(zip))
            user.zip = zip;
        user.distance = (Integer) f[1];
        user.units = (Integer) f[2];
        user.firstName = (String) f[4];
        user.lastName = (String) f[5];
        user.email = (String) f[6];
        byte[] list = ByteFormat.skip(body, 24 + 3 + user.firstName.getBytes().length + user.lastName.getBytes().length + user.email.getBytes().length);
        int count = (Integer) ByteFormat.unpack("b", list)[0];
        list = ByteFormat.skip(list, 1);
        user.list.clear();
        for (int i = 0; i < count; i++) {
            int size = recordSize(list);
            // entries with source 99 were deleted on the phone
            if ((Integer) ByteFormat.unpack("*8ss*8db", list)[5] != 99)
                user.list.add(Arrays.copyOf(list, size));
            list = ByteFormat.skip(list, size);
        }
        user.list.addAll(user.sent);
        int friendSends = user.sent.size();
        user.sent.clear();
        String clientVersion = (String) ByteFormat.unpack("bs", ByteFormat.skip(body, (int) (long) (Long) head[5]))[1];

        byte[] reply = ByteFormat.pack("*6bb*16sss", new Object[] { user.zip == null ? null : user.zip.getBytes(),
            user.distance, user.units, user.number.getBytes(), user.firstName, user.lastName, user.email });
        reply = ByteFormat.append(reply, new byte[] { (byte) user.list.size() }, 1);
        for (byte[] entry : user.list)
            reply = ByteFormat.append(reply, entry, entry.length);
        byte[] deals = hotDeals(user);
        reply = ByteFormat.append(reply, deals, deals.length);
        boolean update = !version[1].isEmpty() && newer(version[1], clientVersion);
        byte[] info = update
            ? ByteFormat.pack("bbsmm", new Object[] { 1, Integer.parseInt(version[2]), version[1], version[3], version[4] })
            : new byte[] { 0 };
        reply = ByteFormat.append(reply, info, info.length);
        log("POST /m/a.m sync " + user.number + " (" + user.firstName + " " + user.lastName + " " + user.email + "): ZIP " + user.zip
            + " within " + user.distance + ", " + user.list.size() + " list entries (" + friendSends
            + " from friends), client " + clientVersion + (update ? ", update " + version[1] : ""));
        byte[] header = ByteFormat.pack("*4*8*8d", new Object[] { user.id, user.password, user.session, (long) reply.length });
        return ByteFormat.append(header, reply, reply.length);
    }

    // the leading number of a version's i-th part, 0 past its end
    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D.*", "")) : 0;
    }

    private static boolean newer(String offered, String current) {
        String[] a = offered.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++)
            if (part(a, i) != part(b, i))
                return part(a, i) > part(b, i);
        return false;
    }

    // "wssd", then per deal "*8*8ssd" and a PNG
    private byte[] hotDeals(User user) {
        String[] place = user.zip == null ? null : zips.get(user.zip);
        byte[] deals = new byte[0];
        int count = 0;
        for (String[] offer : offers) {
            long hundredths = distance(user.zip, offer);
            if (!offer[7].equals("yes") || hundredths <= 0 || hundredths > user.distance * 100L)
                continue;
            String[] product = products.get(offer[2]);
            byte[] image = png(product[11].isEmpty() ? "808080" : product[11]);
            byte[] deal = ByteFormat.pack("*8*8ssd", new Object[] { ByteFormat.pack("d", new Object[] { Long.parseLong(product[1]) }),
                offer[1].getBytes(), product[2], stores.get(offer[3])[2] + " " + price(offer), (long) image.length });
            deals = ByteFormat.append(ByteFormat.append(deals, deal, deal.length), image, image.length);
            count++;
        }
        String location = place == null ? "Location: N/A" : "Location: " + place[2] + ", " + place[3];
        byte[] head = ByteFormat.pack("wssd", new Object[] { count, "Hot Deals", location, 0L });
        return ByteFormat.append(head, deals, deals.length);
    }

    private static String price(String[] offer) {
        long cents = Long.parseLong(offer[4]);
        return String.format("$%d.%02d", cents / 100, cents % 100);
    }

    // hundredths of a mile from a ZIP to an offer's store: 0 online, -1 unknown, at least 1 otherwise
    private long distance(String zip, String[] offer) {
        String[] store = stores.get(offer[3]);
        if (store[6].isEmpty())
            return 0;
        String[] from = zip == null ? null : zips.get(zip), to = zips.get(store[6]);
        if (from == null)
            return -1;
        double lat1 = Math.toRadians(Double.parseDouble(from[4])), lat2 = Math.toRadians(Double.parseDouble(to[4]));
        double dLon = Math.toRadians(Double.parseDouble(to[5]) - Double.parseDouble(from[5]));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.max(1, Math.round(3958.8 * 2 * Math.asin(Math.sqrt(a)) * 100));
    }

    private static byte[] png(String rgb) {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 24, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] error(String message) {
        return ByteFormat.pack("bs", new Object[] { 0, message });
    }

    private static boolean contains(String field, String keywords) {
        return field.toLowerCase().contains(keywords);
    }

    // type 2, session id, ZIP, distance in miles, keywords
    private byte[] search(byte[] content) {
        Object[] f = ByteFormat.unpack("b*8*6bs", content);
        String zip = ByteFormat.digitsOnly((byte[]) f[2]);
        int miles = (Integer) f[3];
        String keywords = ((String) f[4]).trim().toLowerCase();
        String where = "POST /m/x/s.m search '" + keywords + "' ZIP " + zip + " within " + miles + " miles: ";
        if (keywords.isEmpty()) {
            log(where + "no keywords");
            return error("Please enter a product name, model number, store or UPC to search for.");
        }
        boolean onlineOnly = zip.equals("99999");
        if (!onlineOnly && !zips.containsKey(zip)) {
            log(where + "unknown ZIP");
            return error("The ZIP code " + zip + " is not known. Use 99999 to find online offers.");
        }
        byte[] results = new byte[0];
        int count = 0;
        for (String[] product : products.values()) {
            boolean named = contains(product[2], keywords) || contains(product[3], keywords) || contains(product[4], keywords)
                || contains(product[5], keywords) || contains(product[7], keywords);
            byte[] found = new byte[0];
            int offerCount = 0;
            for (String[] offer : offers) {
                long distance = distance(zip, offer);
                if (!offer[2].equals(product[1]) || !(named || contains(stores.get(offer[3])[2], keywords))
                    || (distance != 0 && (onlineOnly || distance > miles * 100L)))
                    continue;
                byte[] row = ByteFormat.pack("*8dw", new Object[] { offer[1].getBytes(), Long.parseLong(offer[4]), (int) distance });
                found = ByteFormat.append(found, row, row.length);
                offerCount++;
            }
            if (offerCount == 0)
                continue;
            byte[] head = ByteFormat.pack("sdb", new Object[] { product[2], Long.parseLong(product[1]), offerCount });
            results = ByteFormat.append(ByteFormat.append(results, head, head.length), found, found.length);
            count++;
        }
        log(where + count + " products");
        return ByteFormat.append(new byte[] { (byte) count }, results, results.length);
    }

    private String[] offer(byte[] key) {
        for (String[] offer : offers)
            if (Arrays.equals(offer[1].getBytes(), key))
                return offer;
        return null;
    }

    // type 3 (page) or 7 (shopping-list view), session id, offer key, token, deal data, retries, ZIP
    private byte[] page(byte[] content) {
        Object[] f = ByteFormat.unpack("b*8*8*8*8bs", content);
        String[] offer = offer((byte[]) f[2]);
        String what = "POST " + ((Integer) f[0] == 7 ? "/m/x/v.m view " : "/m/x/p.m page ") + new String((byte[]) f[2]).trim() + ": ";
        if (offer == null) {
            log(what + "unknown product");
            return error("This product is no longer available.");
        }
        String[] product = products.get(offer[2]), store = stores.get(offer[3]);
        User user = userBySession((byte[]) f[1]);
        String zip = zips.containsKey(f[6]) ? (String) f[6] : user == null ? null : user.zip;
        byte[] image = product[11].isEmpty() ? new byte[0] : png(product[11]);
        log(what + product[2] + " at " + store[2]);
        byte[] page = ByteFormat.pack("bsssssssssdsssdmsssssmmdd", new Object[] { 1, product[2], store[2], store[3], store[4], store[5],
            store[6], store[8], store[7], store[2], Long.parseLong(offer[4]), offer[6].isEmpty() ? "" : "Availability", offer[6],
            offer[5], Math.max(0, distance(zip, offer)), product[8], product[3], product[5], product[4], product[6], product[7],
            product[9], product[10], (long) image.length, 0L });
        return ByteFormat.append(page, image, image.length);
    }

    private static byte[] text(int type, String message) {
        byte[] bytes = message.getBytes();
        return ByteFormat.append(ByteFormat.pack("bw", new Object[] { type, bytes.length }), bytes, bytes.length);
    }

    // type 4, session id, friend's number, sender's number, offer key, message
    private byte[] sendToFriend(byte[] content) {
        Object[] f = ByteFormat.unpack("b*8*16*16*8s", content);
        String typed = ByteFormat.digitsOnly((byte[]) f[2]);
        String friend = mobileNumber(typed), sender = ByteFormat.digitsOnly((byte[]) f[3]);
        String[] offer = offer((byte[]) f[4]);
        if (friend == null || offer == null) {
            log("POST /m/x/sms.m to " + typed + ": refused");
            return text(4, friend == null ? "'" + typed + "' is not a valid US mobile number." : "This product is no longer available.");
        }
        String name = products.get(offer[2])[2];
        log("POST /m/x/sms.m outbox: SMS to " + friend + " from " + sender + ": \"" + f[5] + "\" - " + name);
        User user = users.get(friend);
        if (user != null) {
            // sent by a friend and unread
            user.sent.add(ByteFormat.pack("*8ss*8dbsb*8", new Object[] { f[4], sender, name, f[4], Long.parseLong(offer[4]), 12, "",
                stores.get(offer[3])[6].isEmpty() ? 1 : 0, ByteFormat.longToBytes(System.currentTimeMillis()) }));
        }
        return text(4, "Your message about " + name + " was sent to " + friend + ".");
    }

    // type 5, session id, offer key, address, an empty text, message
    private byte[] email(byte[] content) {
        Object[] f = ByteFormat.unpack("b*8*8sss", content);
        String address = (String) f[3];
        String[] offer = offer((byte[]) f[2]);
        int at = address.indexOf('@');
        if (at < 1 || address.indexOf('.', at) < at + 2 || offer == null) {
            log("POST /m/x/e.m to " + address + ": refused");
            return text(5, offer == null ? "This product is no longer available." : "'" + address + "' is not a valid email address.");
        }
        String name = products.get(offer[2])[2];
        String link = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/mobile/product/" + offer[1];
        log("POST /m/x/e.m outbox: mail to " + address + ": \"" + f[5] + "\" - " + name + " " + link);
        return text(5, "The link to " + name + " was sent to " + address + ".");
    }
}
