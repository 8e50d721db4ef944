// Stand-in for Minecraft's GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) stop(e);
        }
        for (Entry e : goals) {
            if (!e.running && goals.stream().noneMatch(o -> o.running && o.blocks(e)) && e.goal.canUse()) {
                goals.stream().filter(o -> o.running && o.overlaps(e)).forEach(this::stop);
                e.running = true;
                e.goal.start();
            }
        }
        for (Entry e : goals) {
            // Running goals tick on every call, and requiresUpdateEveryTick is never read;
            // Minecraft's Mob ticks goals lacking it only every other tick.
            if (e.running) e.goal.tick();
        }
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean overlaps(Entry other) { return goal.getFlags().stream().anyMatch(other.goal.getFlags()::contains); }
        boolean blocks(Entry other) { return overlaps(other) && (priority <= other.priority || !goal.isInterruptable()); }
    }
}
