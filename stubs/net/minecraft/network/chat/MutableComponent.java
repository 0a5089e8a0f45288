// Stand-in for the game's MutableComponent: a component that others can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Lacks the game's styling methods, such as withStyle, and its append(String) overload.
 */
public class MutableComponent implements Component {
    private final List<Supplier<String>> parts = new ArrayList<>();

    MutableComponent(Supplier<String> text) {
        parts.add(text);
    }

    public MutableComponent append(Component component) {
        parts.add(component::getString);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder();
        for (Supplier<String> part : parts) text.append(part.get());
        return text.toString();
    }
}
