// Stand-in for the physics layout library, which is not served here: the default settings
// (gravity in m/s^2, pointing down the screen, and the pixels-per-meter scale) used by MyPhysics.
package com.jawnnypoo.physicslayout;

public class PhysicsConfig {
    public float gravityX = 0f;
    public float gravityY = 9.8f;
    public float pixelsPerMeter = 50f;

    public static PhysicsConfig create() {
        return new PhysicsConfig();
    }
}
