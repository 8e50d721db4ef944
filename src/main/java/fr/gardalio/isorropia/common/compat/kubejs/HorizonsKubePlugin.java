package fr.gardalio.isorropia.common.compat.kubejs;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

/**
 * The KubeJS plugin exposing {@link HorizonsData} to scripts as {@code ThaumicHorizons}.
 */
public final class HorizonsKubePlugin implements KubeJSPlugin {

	@Override
	public void registerBindings(BindingRegistry registry) {
		// Scripts reach the static methods of HorizonsData under this global name, so renaming it
		// breaks existing scripts.
		registry.add("ThaumicHorizons", HorizonsData.class);
	}
}
