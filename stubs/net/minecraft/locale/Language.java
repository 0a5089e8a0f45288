// Stand-in for the game's Language: translations from assets/<namespace>/lang/en_us.json on the class path.
// A key's namespace is one of its dot-separated parts; a missing key shows as itself.
package net.minecraft.locale;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> translations = new HashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();

    public static Language getInstance() { return INSTANCE; }

    public synchronized String getOrDefault(String key) {
        for (String part : key.split("\\.")) {
            if (loadedNamespaces.add(part)) load(part);
        }
        return translations.getOrDefault(key, key);
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) translations.putAll(new ObjectMapper().readValue(in, new TypeReference<Map<String, String>>() {}));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
