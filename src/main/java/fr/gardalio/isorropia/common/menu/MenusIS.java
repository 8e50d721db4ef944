/*
 * Registers the three menu types under the isorropia namespace through a deferred register.
 * Morphic fingers uses a plain factory that takes no opening data, while vis dynamo and blood
 * infuser use the extension factory that hands the opening buffer to their client constructors,
 * which read a block position from it.
 */
package fr.gardalio.isorropia.common.menu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MenusIS {
    private MenusIS() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "isorropia");

    /**
     * Its menu is not bound to a block, so no buffer is passed.
     */
    public static final Supplier<MenuType<MorphicFingersMenu>> MORPHIC_FINGERS =
            MENUS.register("morphic_fingers", () -> new MenuType<>(MorphicFingersMenu::new, FeatureFlags.VANILLA_SET));

    public static final Supplier<MenuType<VisDynamoMenu>> VIS_DYNAMO =
            MENUS.register("vis_dynamo", () -> IMenuTypeExtension.create(VisDynamoMenu::new));

    public static final Supplier<MenuType<BloodInfuserMenu>> BLOOD_INFUSER =
            MENUS.register("blood_infuser", () -> IMenuTypeExtension.create(BloodInfuserMenu::new));
}
