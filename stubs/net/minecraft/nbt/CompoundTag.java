// Stand-in for the game's CompoundTag: named typed values; a missing key or a wrong type reads as 0, "",
// false or an empty list.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    private record Value(byte id, Object value) implements Tag {
        @Override public byte getId() { return id; }
    }

    public void put(String key, Tag tag) { tags.put(key, tag); }

    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }

    public void putInt(String key, int value) { tags.put(key, new Value(TAG_INT, value)); }

    public void putLong(String key, long value) { tags.put(key, new Value(TAG_LONG, value)); }

    public void putBoolean(String key, boolean value) { tags.put(key, new Value(TAG_BYTE, (byte) (value ? 1 : 0))); }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new Value(TAG_INT_ARRAY, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n.longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof Number n && n.byteValue() != 0;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        // A tag that is not a four-int array throws ClassCastException or
        // ArrayIndexOutOfBoundsException here, and one with more than four ints reads only the
        // first four, while the game throws IllegalArgumentException.
        int[] a = (int[]) ((Value) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** The list under key if its elements are of the given type (an empty list passes), else an empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }
}
