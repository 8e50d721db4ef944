// Stand-in for Minecraft's Options.
package net.minecraft.client;

public class Options {
    /**
     * Empty here, unlike Minecraft's list of every game key.
     */
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { cameraType = type; }
}
