/*
 * Configurable particle drawn from a 16 by 16 cell sprite sheet, set up through chained setters
 * and then advanced once per tick. Alpha and scale follow keyframe lists that are stretched over
 * the lifetime on the first active tick, colour fades from a start to an end colour at render
 * time, and the sprite cell either loops or advances once across the lifetime. Motion combines
 * gravity, friction, Gaussian jitter, a moon-phase wind and ground drag. The particle is drawn
 * either additively or with ordinary alpha blending.
 */
package fr.gardalio.isorropia.client.fx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class GenericFx extends SingleQuadParticle
{
    public static final ResourceLocation SHEET =
            Isorropia.id("textures/misc/particles.png");

    /**
     * Frame counts of the sparkle and wisp runs on the sheet; nothing in this class reads them.
     */
    public static final int SPARKLE_FRAMES = 80;
    public static final int WISP_FRAMES = 128;

    private static final int GRID = 16;
    private static final float CELL = 1.0F / GRID;
    /**
     * Each cell's UVs are pulled in by a 512th of the sheet so sampling never picks up the edge of
     * a neighbouring cell.
     */
    private static final float INSET = 1.0F / 512.0F;

    public static final ParticleRenderType ADDITIVE =
            sheet("additive", GlStateManager.DestFactor.ONE);

    public static final ParticleRenderType TRANSLUCENT =
            sheet("translucent", GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

    private int startFrame;
    private int frameCount = 1;
    private int frameStep = 1;
    private boolean loop;

    /**
     * Keyframes default to a single 1.0, which spread turns into a constant value for every tick.
     */
    private float[] alphaKeys = { 1.0F };
    private float[] scaleKeys = { 1.0F };
    /**
     * Per-tick tables built lazily in tick; they stay null until the first tick after any delay.
     */
    private float[] alphaFrames;
    private float[] scaleFrames;

    private float endRed;
    private float endGreen;
    private float endBlue;

    /**
     * Velocity multiplier applied each tick; 1.0 keeps full speed and also disables the extra
     * ground drag.
     */
    private double slowDown = 0.98F;
    private float randomX;
    private float randomY;
    private float randomZ;
    private double windX;
    private double windZ;
    private float rotationSpeed;

    private boolean translucent;
    private int delay;
    private int frame;

    /**
     * Starts with a 0.1 size and zero gravity, so the particle drifts in a straight line unless
     * gravity is set.
     */
    public GenericFx(ClientLevel level, double x, double y, double z,
                     double xd, double yd, double zd)
    {
        super(level, x, y, z);
        setSize(0.1F, 0.1F);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.gravity = 0.0F;
    }

    /**
     * Must be called before the first active tick, because that tick sizes the alpha and scale
     * tables from the lifetime.
     */
    public GenericFx lifetime(int ticks)
    {
        this.lifetime = ticks;
        return this;
    }

    public GenericFx colour(float red, float green, float blue)
    {
        return colours(red, green, blue, red, green, blue);
    }

    public GenericFx colours(float red, float green, float blue,
                             float endRed, float endGreen, float endBlue)
    {
        this.setColor(red, green, blue);
        this.endRed = endRed;
        this.endGreen = endGreen;
        this.endBlue = endBlue;
        return this;
    }

    /**
     * Also sets the current alpha to the first key, so the particle is drawn correctly before its
     * first tick; at least one key is required.
     */
    public GenericFx alphas(float... keys)
    {
        this.alphaKeys = keys;
        this.alpha = keys[0];
        return this;
    }

    public GenericFx scales(float... keys)
    {
        this.scaleKeys = keys;
        // The rendered size is 0.1 times the key, so a key of 2 gives a quad size of 0.2.
        this.quadSize = 0.1F * keys[0];
        return this;
    }

    /**
     * frame starts at start right away, so the first drawn sprite is correct even before a tick.
     */
    public GenericFx frames(int start, int count, int step)
    {
        this.startFrame = start;
        this.frameCount = count;
        this.frameStep = step;
        this.frame = start;
        return this;
    }

    public GenericFx loop(boolean loop)
    {
        this.loop = loop;
        return this;
    }

    public GenericFx gravity(float gravity)
    {
        this.gravity = gravity;
        return this;
    }

    public GenericFx slowDown(double friction)
    {
        this.slowDown = friction;
        return this;
    }

    public GenericFx randomMovement(float x, float y, float z)
    {
        this.randomX = x;
        this.randomY = y;
        this.randomZ = z;
        return this;
    }

    /**
     * The moon phase is multiplied by a random 40 to 49 degrees and turned into radians; at phase
     * 0 the angle is 0, giving windX = 0.1 times strength and windZ = 0.
     */
    public GenericFx wind(double strength)
    {
        // The wind direction follows the moon phase, with some random spread.
        double prevailing = this.level.getMoonPhase()
                * (40 + this.random.nextInt(10)) / 180D * Math.PI;
        this.windX = 0.1D * Math.cos(prevailing) * strength;
        this.windZ = -0.1D * Math.sin(prevailing) * strength;
        return this;
    }

    public GenericFx spin(float revolutions, float degreesPerTick)
    {
        // Revolutions set the starting roll in radians, for example 0.5 gives pi; rotationSpeed is
        // stored in radians per tick.
        this.roll = this.oRoll = (float) (revolutions * Math.PI * 2D);
        this.rotationSpeed = degreesPerTick * Mth.DEG_TO_RAD;
        return this;
    }

    public GenericFx translucent()
    {
        this.translucent = true;
        return this;
    }

    public GenericFx delay(int ticks)
    {
        this.delay = ticks;
        return this;
    }

    @Override
    public void tick()
    {
        // While delayed, the particle neither ages nor moves, and render also skips it, so the
        // whole lifetime starts after the delay.
        if (this.delay > 0)
        {
            this.delay--;
            return;
        }

        if (this.alphaFrames == null)
        {
            // Built here rather than in the setters so the keys and lifetime may be set in any
            // order before the first active tick.
            this.alphaFrames = spread(this.alphaKeys, this.lifetime);
            this.scaleFrames = spread(this.scaleKeys, this.lifetime);
        }

        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // age is compared before it increments, so a lifetime of 20 gives ticks with ages 1 to 20
        // and removal on the following tick.
        if (this.age++ >= this.lifetime)
        {
            this.remove();
            return;
        }

        this.oRoll = this.roll;
        this.roll += this.rotationSpeed;

        this.yd -= 0.04D * this.gravity;
        this.move(this.xd, this.yd, this.zd);
        this.xd *= this.slowDown;
        this.yd *= this.slowDown;
        this.zd *= this.slowDown;

        this.xd += this.random.nextGaussian() * this.randomX;
        this.yd += this.random.nextGaussian() * this.randomY;
        this.zd += this.random.nextGaussian() * this.randomZ;
        this.xd += this.windX;
        this.zd += this.windZ;

        // Extra 0.7 drag on horizontal speed while grounded, skipped when the friction is exactly
        // 1.
        if (this.onGround && this.slowDown != 1.0D)
        {
            this.xd *= 0.7F;
            this.zd *= 0.7F;
        }

        // When looping, the frame advances every frameStep ticks and wraps. Otherwise it moves
        // through the run once, clamped to the last frame; for example, a count of 8, lifetime 20
        // and age 10 give startFrame + 4.
        this.frame = this.loop
                ? this.startFrame + (this.age / this.frameStep) % this.frameCount
                : (int) (this.startFrame
                   + Math.min(this.frameCount * ((float) this.age / this.lifetime),
                              this.frameCount - 1));

        // The index is clamped so the table is never read past its end.
        this.alpha = this.alphaFrames[Math.min(this.age, this.alphaFrames.length - 1)];
        this.quadSize = 0.1F * this.scaleFrames[
                Math.min(this.age, this.scaleFrames.length - 1)];
    }

    /**
     * Linearly interpolates the keys into lifetime + 1 evenly spaced values. For keys {1, 0} and a
     * lifetime of 4 the step is 0.25, which gives 1, 0.75, 0.5, 0.25 and 0. The last key gets a
     * zero slope so the final entry equals that key exactly.
     */
    private static float[] spread(float[] keys, int lifetime)
    {
        float[] values = new float[lifetime + 1];
        float step = (float) (keys.length - 1) / lifetime;
        float cursor = 0.0F;

        for (int i = 0; i <= lifetime; i++)
        {
            int key = Mth.floor(cursor);
            float slope = key < keys.length - 1
                    ? keys[key + 1] - keys[key] : 0.0F;
            values[i] = keys[Math.min(key, keys.length - 1)]
                    + slope * (cursor - key);
            cursor += step;
        }

        return values;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick)
    {
        if (this.delay > 0) return;

        float red = this.rCol;
        float green = this.gCol;
        float blue = this.bCol;

        // The fade uses the partial tick so the colour changes smoothly between ticks.
        float progress = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0F, 1.0F);
        // The faded colour is written only for this draw and then restored, so the stored colour
        // remains the start colour and the next frame does not fade from an already faded value.
        this.rCol = red + (this.endRed - red) * progress;
        this.gCol = green + (this.endGreen - green) * progress;
        this.bCol = blue + (this.endBlue - blue) * progress;

        super.render(buffer, camera, partialTick);

        this.rCol = red;
        this.gCol = green;
        this.bCol = blue;
    }

    @Override
    protected float getU0()
    {
        // The column is frame mod 16 and the row is frame divided by 16; frame 35 gives column 3,
        // row 2 and u0 = 3/16 + 1/512.
        return (this.frame % GRID) * CELL + INSET;
    }

    @Override
    protected float getU1()
    {
        return (this.frame % GRID + 1) * CELL - INSET;
    }

    @Override
    protected float getV0()
    {
        return (this.frame / GRID) * CELL + INSET;
    }

    @Override
    protected float getV1()
    {
        return (this.frame / GRID + 1) * CELL - INSET;
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return this.translucent ? TRANSLUCENT : ADDITIVE;
    }

    /**
     * Both render types share the sheet texture, disabled depth writes and source-alpha blending,
     * and differ only in the destination factor: ONE adds light, ONE_MINUS_SRC_ALPHA blends
     * normally.
     */
    private static ParticleRenderType sheet(String variant,
                                            GlStateManager.DestFactor dest)
    {
        return new ParticleRenderType()
        {
            @Override
            public BufferBuilder begin(Tesselator tesselator, TextureManager manager)
            {
                GenericFx.prepare(dest);
                return tesselator.begin(VertexFormat.Mode.QUADS,
                        DefaultVertexFormat.PARTICLE);
            }

            @Override
            public boolean isTranslucent()
            {
                return true;
            }

            @Override
            public String toString()
            {
                return "isorropia:generic_" + variant;
            }
        };
    }

    private static void prepare(GlStateManager.DestFactor dest)
    {
        // Depth writes are turned off so overlapping translucent quads do not hide one another.
        RenderSystem.depthMask(false);
        RenderSystem.setShaderTexture(0, SHEET);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, dest);
        RenderSystem.setShader(GameRenderer::getParticleShader);
    }
}
