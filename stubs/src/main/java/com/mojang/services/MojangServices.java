/*
 * One handler routes every request by path, and each lookup lists the folder afresh, so a PNG
 * added while the server runs can be found at once; only the variant of each upload is kept in
 * memory.
 */
package com.mojang.services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Mojang's web services, on 127.0.0.1: name to profile, profile id to session
 * profile (a base64 "textures" property whose SKIN url points back here), the texture PNG, and the
 * skin upload. Profiles are the {@code <name>.png} files of a folder plus the accounts given as
 * {@code name:token}; an upload with an account's bearer token replaces that account's PNG.
 * Names are matched ignoring case; a profile's id is derived from its name, so it is stable.
 * Start: {@code MojangServices --port 8765 --skins DIR [name:token ...]}; each request is printed.
 */
public final class MojangServices {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Path skinsFolder;
    private final Map<String, String> accountsByToken = new HashMap<>();
    private final Map<String, String> variants = new ConcurrentHashMap<>();
    private final HttpServer server;

    private MojangServices(int port, Path skinsFolder, String... accounts) throws IOException {
        this.skinsFolder = skinsFolder;
        for (String account : accounts) {
            int colon = account.indexOf(':');
            accountsByToken.put(account.substring(colon + 1), account.substring(0, colon));
        }
        Files.createDirectories(skinsFolder);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes a free port; {@link #address()} tells which. */
    public static MojangServices start(int port, Path skinsFolder, String... accounts) throws IOException {
        return new MojangServices(port, skinsFolder, accounts);
    }

    public static void main(String[] args) throws IOException {
        MojangServices services = start(Integer.parseInt(args[1]), Path.of(args[3]), Arrays.copyOfRange(args, 4, args.length));
        System.out.println("Mojang web services stand-in on " + services.address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        Response response;
        if (path.startsWith("/users/profiles/minecraft/")) {
            String name = findName(profile -> profile.equalsIgnoreCase(last));
            response = name == null ? Response.error(404, "Couldn't find any profile with name " + last) : Response.json(200, profile(name));
        } else if (path.startsWith("/session/minecraft/profile/")) {
            String name = findName(profile -> id(profile).equals(last));
            response = name == null ? Response.error(404, "Not a profile id: " + last) : Response.json(200, sessionProfile(name));
        } else if (path.startsWith("/textures/")) {
            String name = findName(profile -> id(profile).equals(last));
            Path png = name == null ? null : skin(name);
            response = png == null ? Response.error(404, "No texture " + last) : new Response(200, "image/png", Files.readAllBytes(png));
        } else if (path.equals("/minecraft/profile/skins") && exchange.getRequestMethod().equals("POST")) {
            response = upload(exchange);
        } else {
            response = Response.error(404, "Not found");
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + response.status + response.note);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length);
        exchange.getResponseBody().write(response.body);
        exchange.close();
    }

    private Response upload(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String account = authorization == null ? null : accountsByToken.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            return Response.error(401, "Invalid access token");
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? "" : contentType.replaceFirst("^.*boundary=", "");
        // Latin-1 maps each byte to one char, so the file part converts back to the same bytes.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headerEnd >= 0 && name.find() && name.start() < headerEnd) {
                parts.put(name.group(1), part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2)));
            }
        }
        String variant = parts.get("variant");
        byte[] png = parts.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
        if (!"slim".equals(variant) && !"classic".equals(variant) || ImageIO.read(new ByteArrayInputStream(png)) == null) {
            return Response.error(400, "A skin upload needs a variant (slim or classic) and a PNG file");
        }
        Files.write(skinsFolder.resolve(account + ".png"), png);
        variants.put(account.toLowerCase(Locale.ROOT), variant);
        // The upload answers with only id and name, while Mojang's real endpoint also returns the
        // profile's skins list.
        Response response = Response.json(200, profile(account));
        response.note = " (" + account + ", " + variant + ", " + png.length + " bytes)";
        return response;
    }

    private String findName(Predicate<String> matches) throws IOException {
        try (Stream<Path> files = Files.list(skinsFolder)) {
            return Stream.concat(files.map(file -> file.getFileName().toString())
                            .filter(file -> file.toLowerCase(Locale.ROOT).endsWith(".png"))
                            .map(file -> file.substring(0, file.length() - 4)), accountsByToken.values().stream())
                    .filter(matches).findFirst().orElse(null);
        }
    }

    private Path skin(String name) throws IOException {
        try (Stream<Path> files = Files.list(skinsFolder)) {
            return files.filter(file -> file.getFileName().toString().equalsIgnoreCase(name + ".png")).findFirst().orElse(null);
        }
    }

    private static String id(String name) {
        return UUID.nameUUIDFromBytes(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JsonObject profile(String name) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id(name));
        profile.addProperty("name", name);
        return profile;
    }

    /** A slim upload is marked in the SKIN metadata, as the real session profile does. */
    private JsonObject sessionProfile(String name) throws IOException {
        JsonObject profile = profile(name);
        JsonArray properties = new JsonArray();
        if (skin(name) != null) {
            JsonObject skin = new JsonObject();
            skin.addProperty("url", address() + "/textures/" + id(name));
            if ("slim".equals(variants.get(name.toLowerCase(Locale.ROOT)))) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("model", "slim");
                skin.add("metadata", metadata);
            }
            JsonObject textures = new JsonObject();
            textures.add("SKIN", skin);
            // The decoded payload carries only id, name and textures, while Mojang's real payload
            // uses profileId and profileName and adds a timestamp.
            JsonObject payload = profile(name);
            payload.add("textures", textures);
            JsonObject property = new JsonObject();
            property.addProperty("name", "textures");
            property.addProperty("value", Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)));
            properties.add(property);
        }
        profile.add("properties", properties);
        return profile;
    }

    private static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        String note = "";

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, JsonObject json) {
            return new Response(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Response error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("errorMessage", message);
            return json(status, error);
        }
    }
}
