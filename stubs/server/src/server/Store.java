// Stand-in for the app's backend, which cannot be had: seed data from stubs/server/data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Store {
    static final Path DATA = Path.of("stubs/server/data"), RUN = Path.of("target/stub-server");
    private static final Map<String, JsonElement> SEED = new HashMap<>();

    public static synchronized JsonElement seed(String name) {
        return SEED.computeIfAbsent(name, n -> {
            try {
                // Each seed file is parsed once and the same tree is shared by all callers;
                // changes are never written back to disk.
                return JsonParser.parseString(Files.readString(DATA.resolve(n + ".json"), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
