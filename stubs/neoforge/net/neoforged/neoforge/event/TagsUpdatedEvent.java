// Stand-in for NeoForge's TagsUpdatedEvent: posted after tags are (re)bound.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

/**
 * Carries nothing, unlike NeoForge's event, which reports the registry access and the update
 * cause.
 */
public class TagsUpdatedEvent extends Event {
}
