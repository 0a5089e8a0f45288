// Stand-in for the game's Component: text that is literal or translated when read.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.locale.Language;

public interface Component {

    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(() -> text); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> {
            String pattern = Language.getInstance().getOrDefault(key);
            Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
            try {
                // Formats with String.format, while the game accepts only %s, %1$s-style and %%
                // placeholders.
                return String.format(Locale.ROOT, pattern, shown);
            } catch (IllegalFormatException e) {
                return pattern;
            }
        });
    }
}
