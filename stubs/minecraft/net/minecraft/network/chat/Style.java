// Stand-in for Minecraft's Style: colour and the text formats the mod applies.
package net.minecraft.network.chat;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public record Style(@Nullable TextColor getColor, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public Style withColor(int rgb) { return new Style(new TextColor(rgb & 0xFFFFFF), formats); }
    public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }
    public boolean isItalic() { return formats.contains(ChatFormatting.ITALIC); }

    /**
     * RESET is just added to the set here; Minecraft's applyFormats clears the style for it.
     */
    public Style applyFormats(ChatFormatting... add) {
        Style s = this;
        for (ChatFormatting f : add) {
            if (f.isColor()) {
                s = s.withColor(f.getColor());
            } else {
                Set<ChatFormatting> set = s.formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(s.formats);
                set.add(f);
                s = new Style(s.getColor, set);
            }
        }
        return s;
    }
}
