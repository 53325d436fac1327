/*
 * ShopStubServer: a stand-in for the shop's web API, for development and tests.
 *
 * The real server can't be had, so this small program answers every path the app calls, in the
 * JSON shape its caller parses (see the Activity/, Adapter/ and Fragement/ classes). It serves the
 * catalogue, countries, the app version and a demo account from the data files in stubs/data and
 * keeps customers, carts (by device), orders and reward points in memory.
 *
 * Listens on 127.0.0.1 port 80 (http) and 443 (https). The app's host names reach it through a
 * hosts file (-Djdk.net.hosts.file=stubs/hosts). System properties:
 *   stub.data          folder of the data files              (default stubs/data)
 *   stub.keystore      PKCS12 keystore for https, "changeit"  (default target/stub-keystore.p12)
 *   stub.version_code  overrides appversion.txt, read at each request
 *
 * Run on its own from the project folder:  java stubs/server/shop/ShopStubServer.java
 * or from a test:                           ShopStubServer.start();   (daemon threads, once per JVM)
 *
 * Every JSON value is a string, answers are "application/json; charset=utf-8", bodies the app
 * sends are form-encoded (UTF-8).
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopStubServer {

    public static void main(String[] args) throws Exception {
        start();
        new CountDownLatch(1).await(); // the server threads are daemons: keep this JVM running
    }

    private static boolean started;

    /** Starts the servers once per JVM; a second call does nothing. Threads are daemons. */
    public static synchronized void start() throws Exception {
        if (started) return;
        Path data = Paths.get(System.getProperty("stub.data", "stubs/data"));
        Shop shop = new Shop(data);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        List<HttpServer> servers = new ArrayList<>();
        servers.add(HttpServer.create(new InetSocketAddress(lo, 80), 0));
        Path ks = Paths.get(System.getProperty("stub.keystore", "target/stub-keystore.p12"));
        if (Files.isRegularFile(ks)) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
            servers.add(https);
        } else {
            System.err.println("shop stub: no keystore at " + ks.toAbsolutePath() + ", https not served");
        }
        for (HttpServer s : servers) {
            s.createContext("/", shop::handle);
            s.setExecutor(pool);
        }
        // The HTTP dispatcher thread takes its daemon flag from the thread that starts it.
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try { for (HttpServer s : servers) s.start(); } catch (Exception e) { failure[0] = e; }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) throw failure[0];
        started = true;
        System.err.println("shop stub: listening on 127.0.0.1:80" + (servers.size() > 1 ? " and :443" : "")
                + ", data from " + data.toAbsolutePath());
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, pw); }
        // The JDK's own provider, even when another one (e.g. Conscrypt) was put first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ model

    static final class Product {
        String id, name, model, unit, stockStatusId, statusName, image, manufacturer, description;
        Set<String> lists = new HashSet<>();
        boolean home;
        double price, weight;
        int points;
    }

    static final class Customer {
        String id, email, password, firstname, lastname, telephone, address1, address2, city,
                postcode, countryId, zoneId;
    }

    static final class CartRow { String id, systemIp, userId, productId, quantity; }

    static final class OrderLine { String productId, name, model, quantity, price, total; }

    static final class Order {
        String id, customerId, dateAdded, firstname, lastname, total, status = "Pending";
        List<OrderLine> lines = new ArrayList<>();
    }

    static final class Reward { String id, customerId, orderId, description, points, dateAdded; }

    static final class Country {
        String id, name;
        Map<String, String> states = new LinkedHashMap<>(); // state id -> name
    }

    static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
        static Reply text(int code, String text) {
            return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ the shop

    static final class Shop {
        final Path data;
        final Map<String, Product> products = new LinkedHashMap<>();
        final Map<String, String> shapes = new LinkedHashMap<>(); // "host/path" and "path" -> ARR|OBJ
        final List<Country> countries = new ArrayList<>();
        final Map<String, Customer> customers = new LinkedHashMap<>();
        final List<CartRow> cart = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Reward> rewards = new ArrayList<>();
        final Map<String, byte[]> pngs = new HashMap<>();
        int nextCustomer = 1, nextCart = 1, nextOrder = 1, nextReward = 1;

        Shop(Path data) throws IOException {
            this.data = data;
            for (Map<String, String> r : table("products.tsv")) {
                Product p = new Product();
                p.id = r.get("product_id");
                p.lists.addAll(Arrays.asList(r.get("lists").split("\\s*,\\s*")));
                p.home = "yes".equalsIgnoreCase(r.get("home"));
                p.name = r.get("name");
                p.model = r.get("model");
                p.price = Double.parseDouble(r.get("price"));
                p.weight = Double.parseDouble(r.get("weight"));
                p.unit = r.get("unit");
                p.stockStatusId = r.get("stock_status_id");
                p.statusName = r.get("statusname");
                p.image = r.get("image");
                p.points = Integer.parseInt(r.get("points"));
                p.manufacturer = r.get("manufacturer");
                p.description = r.get("description");
                products.put(p.id, p);
            }
            for (Map<String, String> r : table("lists.tsv")) {
                shapes.put(r.get("host") + "/" + r.get("path"), r.get("shape"));
                shapes.putIfAbsent(r.get("path"), r.get("shape"));
            }
            Map<String, Country> byId = new LinkedHashMap<>();
            for (Map<String, String> r : table("countries.tsv")) {
                Country c = byId.computeIfAbsent(r.get("country_id"), id -> new Country());
                c.id = r.get("country_id");
                c.name = r.get("country");
                if (!r.get("state_id").isEmpty()) c.states.put(r.get("state_id"), r.get("state"));
            }
            countries.addAll(byId.values());
            for (Map<String, String> r : table("customers.tsv")) {
                Customer c = new Customer();
                c.id = r.get("customer_id");
                c.email = r.get("email");
                c.password = r.get("password");
                c.firstname = r.get("firstname");
                c.lastname = r.get("lastname");
                c.telephone = r.get("telephone");
                c.address1 = r.get("address_1");
                c.address2 = r.get("address_2");
                c.city = r.get("city");
                c.postcode = r.get("postcode");
                c.countryId = r.get("country_id");
                c.zoneId = r.get("zone_id");
                customers.put(c.id, c);
                nextCustomer = Math.max(nextCustomer, Integer.parseInt(c.id) + 1);
            }
            System.err.println("shop stub: " + products.size() + " products, " + countries.size()
                    + " countries, " + customers.size() + " customers");
        }

        /** A tab-separated file: '#' lines are comments, the first other line names the columns. */
        List<Map<String, String>> table(String file) throws IOException {
            List<Map<String, String>> rows = new ArrayList<>();
            String[] head = null;
            for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                if (head == null) { head = f; continue; }
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < head.length; i++) row.put(head[i].trim(), i < f.length ? unescape(f[i].trim()) : "");
                rows.add(row);
            }
            return rows;
        }

        static String unescape(String s) {
            return s.replace("\\r", "\r").replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\");
        }

        // -------------------------------------------------------------- HTTP

        void handle(HttpExchange ex) {
            try {
                String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("")
                        .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                String path = ex.getRequestURI().getPath();
                System.err.println(ex.getRequestMethod() + " " + host + " " + path);
                Reply reply;
                try {
                    Map<String, String> params = params(ex);
                    synchronized (this) { reply = route(host, path, params); }
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.json(obj("status", "fail", "message", "Server error: " + e, "Message", "Server error: " + e));
                }
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
            } catch (IOException e) {
                System.err.println("shop stub: " + e);
            } finally {
                ex.close();
            }
        }

        /** Query string and form body, URL-decoded as UTF-8. */
        static Map<String, String> params(HttpExchange ex) throws IOException {
            Map<String, String> p = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String part : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body).split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                if (!k.isEmpty()) p.put(k, v);
            }
            return p;
        }

        Reply route(String host, String path, Map<String, String> p) {
            if (path.startsWith("/image/") && path.length() > 7) return png(path.substring(7));
            if (!path.startsWith("/api/")) return Reply.text(404, "Not found: " + path + "\n");
            String api = path.substring(5).replaceAll("/+$", "");
            switch (api) {
                case "login": return Reply.json(login(p));
                case "forgotpassword": return Reply.json(forgotPassword(p));
                case "registration": return Reply.json(registration(p));
                case "country": return Reply.json(countryList());
                case "update_resetpass": return Reply.json(updatePassword(p));
                case "updateuser_account": return Reply.json(updateAccount(p));
                case "update_useraddress": return Reply.json(updateAddress(p));
                case "customerewardlist": return Reply.json(rewardList(p));
                case "gettotalrewardpoints": return Reply.json(arr(List.of(obj("rewardpoint", String.valueOf(balance(p.get("user_id")))))));
                case "appversion": return Reply.json(obj("version_code", versionCode()));
                case "productlist": return Reply.json(productList(prod -> prod.home, false));
                case "productsearchlist": return Reply.json(search(p));
                case "singlelistbyid": return Reply.json(singleProduct(p));
                case "insert_addto_cart": return Reply.json(addToCart(p));
                case "addtocartlist": return Reply.json(cartList(p));
                case "delete_addto_cart": return Reply.json(deleteFromCart(p));
                case "order_confirm_insert": return Reply.json(confirmOrder(p));
                case "orderhistorylist": return Reply.json(orderHistory(p));
                case "orderidhistorylist": return Reply.json(orderLines(p));
                default:
                    String shape = shapes.getOrDefault(host + "/" + api, shapes.get(api));
                    if (shape == null) return Reply.text(404, "Not found: " + path + "\n");
                    return Reply.json(productList(prod -> prod.lists.contains(api), "ARR".equals(shape)));
            }
        }

        // -------------------------------------------------------------- customers

        Customer byEmail(String email) {
            String e = email == null ? "" : email.trim();
            for (Customer c : customers.values()) if (c.email.equalsIgnoreCase(e)) return c;
            return null;
        }

        Customer byId(String id) { return id == null ? null : customers.get(id.trim()); }

        Country country(String id) {
            for (Country c : countries) if (c.id.equals(id)) return c;
            return null;
        }

        String stateName(String zoneId) {
            for (Country c : countries) if (c.states.containsKey(zoneId)) return c.states.get(zoneId);
            return "";
        }

        /** The customer fields LoginActivity and SignupActivity keep; "name" is the country's name. */
        List<String> customerFields(Customer c) {
            Country country = country(c.countryId);
            return List.of("customer_id", c.id, "firstname", c.firstname, "lastname", c.lastname,
                    "email", c.email, "telephone", c.telephone, "address_1", c.address1,
                    "address_2", c.address2, "city", c.city, "name", country == null ? "" : country.name,
                    "country_id", c.countryId, "statename", stateName(c.zoneId), "zone_id", c.zoneId,
                    "postcode", c.postcode);
        }

        String login(Map<String, String> p) {
            String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password_fetch", "");
            if (email.isEmpty() || password.isEmpty())
                return obj("status", "fail", "message", "Please enter your e-mail address and password.");
            Customer c = byEmail(email);
            if (c == null || !c.password.equals(password))
                return obj("status", "fail", "message", "Warning: No match for E-Mail Address and/or Password.");
            List<String> kv = new ArrayList<>(List.of("status", "success", "message", "Welcome back, " + c.firstname + "!"));
            kv.addAll(customerFields(c));
            return obj(kv.toArray());
        }

        String forgotPassword(Map<String, String> p) {
            String email = p.getOrDefault("email", "").trim();
            Customer c = byEmail(email);
            if (c == null)
                return obj("status", "fail", "message", "Warning: No account is registered with the e-mail address " + email + ".");
            return obj("status", "success", "message", "Your password has been sent to " + c.email + ".");
        }

        String registration(Map<String, String> p) {
            List<String> missing = new ArrayList<>();
            for (String k : List.of("firstname", "lastname", "email", "phone", "password"))
                if (p.getOrDefault(k, "").trim().isEmpty()) missing.add(k);
            if (!missing.isEmpty())
                return obj("status", "fail", "message", "Please fill in: " + String.join(", ", missing) + ".");
            String email = p.get("email").trim();
            if (!email.contains("@")) return obj("status", "fail", "message", "E-Mail Address does not appear to be valid!");
            if (byEmail(email) != null) return obj("status", "fail", "message", "Warning: E-Mail Address is already registered!");
            Customer c = new Customer();
            c.id = String.valueOf(nextCustomer++);
            c.email = email;
            c.password = p.get("password");
            c.firstname = p.get("firstname").trim();
            c.lastname = p.get("lastname").trim();
            c.telephone = p.get("phone").trim();
            c.address1 = p.getOrDefault("address", "");
            c.address2 = "";
            c.city = p.getOrDefault("city", "");
            c.postcode = p.getOrDefault("pincode", "");
            c.countryId = p.getOrDefault("country", "");
            c.zoneId = p.getOrDefault("state", "");
            customers.put(c.id, c);
            List<String> kv = new ArrayList<>(List.of("status", "success", "message", "Your account has been created."));
            kv.addAll(customerFields(c));
            return obj(kv.toArray());
        }

        String updatePassword(Map<String, String> p) {
            Customer c = byId(p.get("customer_id"));
            String password = p.getOrDefault("password", "");
            if (c == null) return obj("status", "fail", "Message", "Warning: No customer account found.");
            if (password.isEmpty()) return obj("status", "fail", "Message", "Password must be between 4 and 20 characters!");
            c.password = password;
            return obj("status", "success", "Message", "Success: Your password has been successfully updated.");
        }

        String updateAccount(Map<String, String> p) {
            Customer c = byId(p.get("customer_id"));
            if (c == null) return obj("status", "fail", "Message", "Warning: No customer account found.");
            String email = p.getOrDefault("email", "").trim();
            Customer other = byEmail(email);
            if (other != null && other != c) return obj("status", "fail", "Message", "Warning: E-Mail Address is already registered!");
            c.firstname = keep(p, "firstname", c.firstname);
            c.lastname = keep(p, "lastname", c.lastname);
            c.email = keep(p, "email", c.email);
            c.telephone = keep(p, "telephone", c.telephone);
            return obj("status", "success", "Message", "Success: Your account has been successfully updated.");
        }

        String updateAddress(Map<String, String> p) {
            Customer c = byId(p.get("customer_id"));
            if (c == null) return obj("status", "fail", "Message", "Warning: No customer account found.");
            c.firstname = keep(p, "firstname", c.firstname);
            c.lastname = keep(p, "lastname", c.lastname);
            c.address1 = keep(p, "address_1", c.address1);
            c.address2 = p.containsKey("address_2") ? p.get("address_2").trim() : c.address2;
            c.city = keep(p, "city", c.city);
            c.postcode = keep(p, "postcode", c.postcode);
            c.countryId = keep(p, "country_id", c.countryId);
            c.zoneId = keep(p, "zone_id", c.zoneId);
            return obj("status", "success", "Message", "Success: Your address has been successfully updated.");
        }

        static String keep(Map<String, String> p, String key, String old) {
            String v = p.getOrDefault(key, "").trim();
            return v.isEmpty() ? old : v;
        }

        String countryList() {
            List<String> out = new ArrayList<>();
            for (Country c : countries) {
                List<String> states = new ArrayList<>();
                c.states.forEach((id, name) -> states.add(obj("state_id", id, "name", name)));
                out.add(obj("country_id", c.id, "name", c.name, "state", states));
            }
            return arr(out);
        }


        // -------------------------------------------------------------- reward points

        int balance(String customerId) {
            int sum = 0;
            for (Reward r : rewards) if (r.customerId.equals(customerId)) sum += Integer.parseInt(r.points);
            return sum;
        }

        void addReward(Order o, int points, String description) {
            Reward r = new Reward();
            r.id = String.valueOf(nextReward++);
            r.customerId = o.customerId;
            r.orderId = o.id;
            r.points = String.valueOf(points);
            r.description = description;
            r.dateAdded = o.dateAdded;
            rewards.add(r);
        }

        String rewardList(Map<String, String> p) {
            Customer c = byId(p.get("customer_id"));
            List<String> out = new ArrayList<>();
            if (c != null)
                for (Reward r : rewards)
                    if (r.customerId.equals(c.id))
                        out.add(obj("customer_reward_id", r.id, "customer_id", r.customerId, "order_id", r.orderId,
                                "description", r.description, "points", r.points, "date_added", r.dateAdded,
                                "firstname", c.firstname, "lastname", c.lastname));
            return arr(out);
        }

        // -------------------------------------------------------------- catalogue

        static String money(double v) { return String.format(Locale.ROOT, "%.4f", v); }

        static String weight(double v) { return String.format(Locale.ROOT, "%.8f", v); }

        String productJson(Product p) {
            return obj("product_id", p.id, "name", p.name, "language_id", "1", "model", p.model,
                    "image", p.image, "price", money(p.price),
                    "weight", weight(p.weight), "unit", p.unit,
                    "stock_status_id", p.stockStatusId, "statusname", p.statusName);
        }

        /** ARR: each product wrapped in a one-element array; otherwise the bare objects. */
        String productList(java.util.function.Predicate<Product> which, boolean wrapped) {
            List<String> out = new ArrayList<>();
            for (Product p : products.values())
                if (which.test(p)) out.add(wrapped ? "[" + productJson(p) + "]" : productJson(p));
            return arr(out);
        }

        String search(Map<String, String> p) {
            String q = p.getOrDefault("search_name", "").trim().toLowerCase(Locale.ROOT);
            if (q.isEmpty()) return "[]";
            return productList(prod -> prod.name.toLowerCase(Locale.ROOT).contains(q), true);
        }

        String singleProduct(Map<String, String> p) {
            Product prod = products.get(p.getOrDefault("product_id", "").trim());
            if (prod == null) return obj("status", "fail", "message", "Product not found.");
            return obj("product_id", prod.id, "name", prod.name, "model", prod.model, "image", prod.image,
                    "price", money(prod.price), "weight", weight(prod.weight),
                    "unit", prod.unit, "stock_status_id", prod.stockStatusId, "statusname", prod.statusName,
                    "points", String.valueOf(prod.points), "manufctname", prod.manufacturer,
                    "description", prod.description);
        }

        // -------------------------------------------------------------- cart

        String addToCart(Map<String, String> p) {
            String ip = p.getOrDefault("system_ip", "").trim(), user = p.getOrDefault("user_id", "").trim();
            Product prod = products.get(p.getOrDefault("product_id", "").trim());
            if (ip.isEmpty()) return obj("status", "fail", "Message", "Could not add to cart: the device was not named.");
            if (prod == null) return obj("status", "fail", "Message", "Product not found: " + p.getOrDefault("product_id", "") + ".");
            if (prod.statusName.equalsIgnoreCase("Out Of Stock"))
                return obj("status", "fail", "Message", "Sorry, " + prod.name + " is out of stock.");
            if (!user.isEmpty()) // a guest's rows on this device now belong to the signed-in customer
                for (CartRow r : cart) if (r.systemIp.equals(ip) && r.userId.isEmpty()) r.userId = user;
            CartRow row = new CartRow();
            row.id = String.valueOf(nextCart++);
            row.systemIp = ip;
            row.userId = user;
            row.productId = prod.id;
            row.quantity = String.valueOf(Math.max(1, integer(p.getOrDefault("quantity", "1"))));
            cart.add(row);
            return obj("status", "success", "Message", "Success: You have added " + prod.name + " to your shopping cart!");
        }

        /**
         * The device's rows. "rewardpoint" is the row's customer's point balance: the cart screen reads
         * it into the same field as /api/gettotalrewardpoints and checks applied points against it.
         */
        String cartList(Map<String, String> p) {
            String ip = p.getOrDefault("system_ip", "").trim();
            List<String> out = new ArrayList<>();
            for (CartRow r : cart) {
                Product prod = products.get(r.productId);
                if (!r.systemIp.equals(ip) || prod == null) continue;
                out.add(obj("id", r.id, "system_ip", r.systemIp, "user_id", r.userId, "product_id", prod.id,
                        "quantity", r.quantity, "image", prod.image, "price", money(prod.price),
                        "weight", weight(prod.weight), "name", prod.name,
                        "model", prod.model, "rewardpoint", String.valueOf(balance(r.userId))));
            }
            return arr(out);
        }

        /** Removes the row and every other row of its device for the same product (shown as one line). */
        String deleteFromCart(Map<String, String> p) {
            String id = p.getOrDefault("id", "").trim();
            CartRow row = cart.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
            if (row == null) return obj("status", "fail", "message", "That item is no longer in your shopping cart.");
            cart.removeIf(r -> r.systemIp.equals(row.systemIp) && r.productId.equals(row.productId));
            Product prod = products.get(row.productId);
            return obj("status", "success", "message", "Success: You have removed "
                    + (prod == null ? "the item" : prod.name) + " from your shopping cart!");
        }

        // -------------------------------------------------------------- orders

        /**
         * The cart screen sends its lines as "product_id,name,model,qty,unit_price,line_total,0.00##"
         * joined by ", ". The name may hold commas, so fields are taken from both ends.
         */
        static List<OrderLine> parseLines(String products) {
            List<OrderLine> lines = new ArrayList<>();
            for (String entry : products.split("##")) {
                entry = entry.replaceFirst("^[\\s,]+", "").trim();
                String[] f = entry.split(",", -1);
                if (f.length < 7 || f[0].trim().isEmpty()) continue;
                int n = f.length;
                OrderLine l = new OrderLine();
                l.productId = f[0].trim();
                l.name = String.join(",", Arrays.copyOfRange(f, 1, n - 5)).trim();
                l.model = f[n - 5].trim();
                l.quantity = f[n - 4].trim();
                l.price = decimal(f[n - 3].trim());
                l.total = decimal(f[n - 2].trim());
                lines.add(l);
            }
            return lines;
        }

        static String decimal(String s) {
            try { return String.format(Locale.ROOT, "%.2f", Double.parseDouble(s)); } catch (NumberFormatException e) { return s; }
        }

        static int integer(String s) {
            try { return (int) Math.floor(Double.parseDouble(s.trim())); } catch (RuntimeException e) { return 0; }
        }

        String confirmOrder(Map<String, String> p) {
            Customer c = byId(p.get("customer_id"));
            if (c == null) return obj("status", "fail", "message", "Please sign in before placing an order.");
            List<OrderLine> lines = parseLines(p.getOrDefault("products", ""));
            if (lines.isEmpty()) return obj("status", "fail", "message", "Your shopping cart is empty!");
            Order o = new Order();
            o.id = String.valueOf(nextOrder++);
            o.customerId = c.id;
            String date = p.getOrDefault("date_added", "");
            o.dateAdded = date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? date
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            o.firstname = keep(p, "payment_firstname", c.firstname);
            o.lastname = keep(p, "payment_lastname", c.lastname);
            o.lines = lines;
            double sum = 0;
            int earned = 0;
            for (OrderLine l : lines) {
                sum += integer(l.total);
                Product prod = products.get(l.productId);
                if (prod != null) earned += prod.points * Math.max(1, integer(l.quantity));
            }
            String grtotal = p.getOrDefault("grtotal", "").trim();
            o.total = decimal(grtotal.isEmpty() ? String.valueOf(sum) : grtotal);
            orders.add(o);
            String ip = p.getOrDefault("ip", "").trim();
            cart.removeIf(r -> r.systemIp.equals(ip));
            int applied = Math.min(integer(p.getOrDefault("apply_reward_point", "0")), balance(c.id));
            if (applied > 0) addReward(o, -applied, "Points used on order #" + o.id);
            if (earned > 0) addReward(o, earned, "Points earned on order #" + o.id);
            return obj("status", "success", "order_id", o.id,
                    "message", "Your order #" + o.id + " has been placed successfully.");
        }

        String orderHistory(Map<String, String> p) {
            String id = p.getOrDefault("customer_id", "").trim();
            List<String> out = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.customerId.equals(id))
                    out.add(obj("order_id", o.id, "date_added", o.dateAdded, "payment_firstname", o.firstname,
                            "payment_lastname", o.lastname, "productcount", String.valueOf(o.lines.size()),
                            "total", o.total, "statusname", o.status));
            }
            return arr(out);
        }

        String orderLines(Map<String, String> p) {
            String id = p.getOrDefault("order_id", "").trim();
            List<String> out = new ArrayList<>();
            for (Order o : orders)
                if (o.id.equals(id))
                    for (OrderLine l : o.lines)
                        out.add(obj("order_id", o.id, "product_id", l.productId, "name", l.name, "model", l.model,
                                "quantity", l.quantity, "price", l.price, "total", l.total));
            return arr(out);
        }

        // -------------------------------------------------------------- app version, images

        /** System property stub.version_code (read at each request), else appversion.txt. */
        String versionCode() {
            String v = System.getProperty("stub.version_code");
            if (v != null && !v.isBlank()) return v.trim();
            try {
                for (String line : Files.readAllLines(data.resolve("appversion.txt"), StandardCharsets.UTF_8))
                    if (!line.isBlank() && !line.startsWith("#")) return line.trim();
            } catch (IOException e) {
                System.err.println("shop stub: " + e);
            }
            return "1";
        }

        /** A 64x64 PNG of one colour taken from the image name. */
        Reply png(String name) {
            byte[] img = pngs.computeIfAbsent(name, n -> {
                int rgb = n.hashCode() & 0xFFFFFF | 0x404040;
                int w = 64, h = 64;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < h; y++) {
                    raw.write(0); // filter: none
                    for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
                }
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); } catch (IOException e) { throw new RuntimeException(e); }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
                chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            });
            return new Reply(200, "image/png", img);
        }

        static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            writeInt(out, data.length);
            out.writeBytes(t);
            out.writeBytes(data);
            writeInt(out, (int) crc.getValue());
        }

        static void writeInt(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
        }
    }

    // ------------------------------------------------------------------ JSON, written by hand

    /** Pairs of key, value: a String value is quoted (null as ""), a List is an array of JSON texts. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(q(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            if (v instanceof List) sb.append(arr(castList(v)));
            else sb.append(q(v == null ? "" : v.toString()));
        }
        return sb.append('}').toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> castList(Object v) { return (List<String>) v; }

    static String arr(List<String> items) { return "[" + String.join(",", items) + "]"; }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
