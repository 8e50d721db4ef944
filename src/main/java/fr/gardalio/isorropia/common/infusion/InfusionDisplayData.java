/*
 * Keeps two sets of infusion display entries. The server side stores creature and self recipe
 * lists separately and merges them on request; the client side stores the received list and then
 * runs one listener. Server methods lock on the class, and client fields are volatile so other
 * threads see the latest list without locking.
 */
package fr.gardalio.isorropia.common.infusion;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds infusion recipe display entries on the server and the client, with an
 * optional listener notified when client entries change.
 */
public final class InfusionDisplayData {
	private static volatile List<Entry> client = List.of();
	private static volatile Runnable listener;
	private static List<Entry> creature = List.of();
	private static List<Entry> self = List.of();

	private InfusionDisplayData() {
	}

	public static synchronized void serverRecipes(final boolean self, final List<Entry> entries) {
		if (self) {
			InfusionDisplayData.self = List.copyOf(entries);
		} else {
			creature = List.copyOf(entries);
		}
	}
	public static synchronized List<Entry> serverEntries() {
		// Creature entries come before self entries in the merged list.
		final List<Entry> all = new ArrayList<>(creature);
		all.addAll(self);
		return List.copyOf(all);
	}

	public static List<Entry> entries() {
		return client;
	}

	public static void accept(final List<Entry> entries) {
		client = List.copyOf(entries);
		final Runnable callback = listener;
		if (callback != null) {
			callback.run();
		}
	}

	public static void listen(final Runnable callback) {
		// Only one listener is kept; a later call replaces the previous one.
		listener = callback;
	}

	public record Entry(ResourceLocation id, boolean self, JsonObject json) {
	}
}
