// Stand-in for Minecraft's NonNullList: a fixed-size list filled with a default element, or a growable one.
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    protected NonNullList(List<E> list) { this.list = list; }
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, defaultValue);
        return new NonNullList<>((List<E>) Arrays.asList(values));
    }

    public E get(int i) { return list.get(i); }
    /**
     * Accepts null, unlike Minecraft's, which rejects null elements in set and add.
     */
    public E set(int i, E value) { return list.set(i, value); }
    public void add(int i, E value) { list.add(i, value); }
    public E remove(int i) { return list.remove(i); }
    public int size() { return list.size(); }
}
