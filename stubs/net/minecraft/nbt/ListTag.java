// Stand-in for the game's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) {
        if (!items.isEmpty() && items.get(0).getId() != tag.getId()) return false;
        return items.add(tag);
    }

    public int size() { return items.size(); }

    /** The element type, or 0 for an empty list. */
    public byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    public String getString(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof StringTag s ? s.value() : "";
    }

    @Override public byte getId() { return TAG_LIST; }
}
