// Stand-in for FML's FMLClientSetupEvent: fired on the mod bus when a client starts.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
