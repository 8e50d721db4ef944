/*
 * Parses Wavefront OBJ text from the resource manager into named groups of faces, then draws one
 * chosen group, or all groups but some, as quads. get() reads each location at most once and keeps
 * the result in a static map. read() streams lines into shared position, UV and normal lists and
 * builds each face from them as its line arrives, so a face can only reach entries defined above
 * it. render() expands each face into runs of four vertices and sends them through RenderColors in
 * one colour. Faces keep their file order within a group, and groups keep the order in which they
 * first appear.
 */
package fr.gardalio.isorropia.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.gardalio.isorropia.Isorropia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * A minimal Wavefront OBJ loader: positions, UVs, normals ({@code v / vt / vn}),
 * groups/objects ({@code g / o}) and faces ({@code f}), read from the resource
 * manager and cached per location.
 *
 * <p>UV and normal indices follow their own streams per OBJ semantics. A read
 * or parse failure is logged and stops reading; whatever was parsed up to then
 * is kept, so a bad file shrinks the render instead of crashing the client.</p>
 */
public final class ObjMesh
{
    /**
     * Corner data after parsing: the position, the UV with V already flipped to count from the
     * top, and the normal.
     */
    public record Vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz)
    {
    }

    public record Face(List<Vertex> corners)
    {
    }

    /**
     * Keyed by location. A failed read still stores its partial mesh, so that location is not read
     * again on later calls.
     */
    private static final Map<ResourceLocation, ObjMesh> CACHE = new LinkedHashMap<>();

    private final Map<String, List<Face>> groups;
    private final List<String> groupNames;

    private ObjMesh(Map<String, List<Face>> groups)
    {
        this.groups = groups;
        // A snapshot of group names in first-appearance order, which renderAllExcept walks.
        this.groupNames = List.copyOf(groups.keySet());
    }

    public static ObjMesh get(ResourceLocation path)
    {
        return CACHE.computeIfAbsent(path, ObjMesh::read);
    }

    public List<String> groupNames()
    {
        return groupNames;
    }

    /**
     * One line per group with its face, quad and triangle counts and its bounds
     * in model coordinates, for debugging.
     */
    public String census()
    {
        StringBuilder out = new StringBuilder();
        for (String name : groupNames)
        {
            List<Face> faces = groups.get(name);
            int corners = 0;
            int quads = 0;
            int triangles = 0;
            // The bounds start at opposite extremes so the first vertex sets both ends; a group
            // with no faces prints them unchanged.
            float minX = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            float minZ = Float.MAX_VALUE;
            float maxZ = -Float.MAX_VALUE;
            for (Face face : faces)
            {
                corners += face.corners().size();
                // Faces with any other corner count are counted as neither quad nor tri.
                if (face.corners().size() == 4)
                {
                    quads++;
                }
                else if (face.corners().size() == 3)
                {
                    triangles++;
                }
                for (Vertex vertex : face.corners())
                {
                    minX = Math.min(minX, vertex.x());
                    maxX = Math.max(maxX, vertex.x());
                    minY = Math.min(minY, vertex.y());
                    maxY = Math.max(maxY, vertex.y());
                    minZ = Math.min(minZ, vertex.z());
                    maxZ = Math.max(maxZ, vertex.z());
                }
            }
            // %n comes before each entry, so the result starts with a line break.
            out.append(String.format(
                    "%n%-12s faces=%d quad=%d tri=%d x[%.2f,%.2f] y[%.2f,%.2f] z[%.2f,%.2f]",
                    name, faces.size(), quads, triangles, minX, maxX, minY, maxY, minZ, maxZ));
        }
        return out.toString();
    }

    private static ObjMesh read(ResourceLocation path)
    {
        List<Vector3f> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        Map<String, List<Face>> groups = new LinkedHashMap<>();
        // Faces that come before any g or o line are collected under "default".
        String current = "default";

        try (InputStream in = Minecraft.getInstance().getResourceManager().getResourceOrThrow(path).open();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] tokens = line.trim().split("\\s+");
                if (tokens.length == 0)
                {
                    continue;
                }
                // Blank lines, comments and unhandled keywords such as usemtl fall through to the
                // empty default branch.
                switch (tokens[0])
                {
                    // A v line with fewer than three numbers throws an index error, which is
                    // caught below and ends the read; a fourth w value is ignored.
                    case "v" -> positions.add(new Vector3f(Float.parseFloat(tokens[1]),
                            Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
                    case "vt" -> uvs.add(new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2])});
                    case "vn" -> normals.add(new Vector3f(Float.parseFloat(tokens[1]),
                            Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
                    case "g", "o" ->
                    {
                        // Only the first name is kept. computeIfAbsent registers even a group with
                        // no faces, and a repeated name appends to its existing list.
                        current = tokens.length > 1 ? tokens[1] : "default";
                        groups.computeIfAbsent(current, k -> new ArrayList<>());
                    }
                    case "f" -> groups.computeIfAbsent(current, k -> new ArrayList<>())
                            .add(face(tokens, positions, uvs, normals));
                    default ->
                    {
                    }
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            // Only the exception text is logged, then the groups built so far are returned.
            Isorropia.LOGGER.error("Cannot read mesh {}: {}", path, e.toString());
        }
        return new ObjMesh(groups);
    }

    private static Face face(String[] tokens, List<Vector3f> positions, List<float[]> uvs, List<Vector3f> normals)
    {
        List<Vertex> corners = new ArrayList<>(tokens.length - 1);
        for (int i = 1; i < tokens.length; i++)
        {
            // For example "5/2/7" gives three parts, "5//7" has an empty UV part, and "5" gives
            // just the position.
            String[] parts = tokens[i].split("/");
            Vector3f at = positions.get(resolve(parts[0], positions.size()));
            // A missing UV becomes (0,0), which the flip below turns into (0,1); a missing normal
            // points up along +Y.
            float[] uv = parts.length > 1 && !parts[1].isEmpty()
                    ? uvs.get(resolve(parts[1], uvs.size()))
                    : new float[]{0.0F, 0.0F};
            Vector3f normal = parts.length > 2 && !parts[2].isEmpty()
                    ? normals.get(resolve(parts[2], normals.size()))
                    : new Vector3f(0.0F, 1.0F, 0.0F);
            // OBJ UVs count V from the bottom, the game's sampling from the top.
            corners.add(new Vertex(at.x, at.y, at.z, uv[0], 1.0F - uv[1], normal.x, normal.y, normal.z));
        }
        return new Face(corners);
    }

    /** OBJ indices are 1-based and negative from the end; clamp bad ones to stay drawable. */
    private static int resolve(String token, int size)
    {
        int raw = Integer.parseInt(token);
        // With 10 entries: 3 gives 2, -1 gives 9, 0 gives -1 and is clamped to 0, and 12 gives 11
        // and is clamped to 9. With no entries at all the result is 0, so get(0) throws and the
        // read stops.
        int index = raw < 0 ? size + raw : raw - 1;
        return Math.max(0, Math.min(index, size - 1));
    }

    /** Draws one group's faces through {@code pose} in one uniform colour. */
    public void render(String group, PoseStack pose, VertexConsumer buffer, int packedLight,
                       int packedOverlay, float r, float g, float b, float a)
    {
        // An unknown group name draws nothing.
        List<Face> faces = groups.get(group);
        if (faces == null)
        {
            return;
        }
        for (Face face : faces)
        {
            // The buffer takes quads: a quad goes out as is, a triangle as a
            // degenerate quad (its last corner twice) and an n-gon as a fan.
            List<Vertex> verts = face.corners();
            if (verts.size() == 4)
            {
                for (Vertex v : verts)
                {
                    emit(v, pose, buffer, packedLight, packedOverlay, r, g, b, a);
                }
                continue;
            }
            if (verts.size() == 3)
            {
                emit(verts.get(0), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(1), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(2), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(2), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                continue;
            }
            // A pentagon yields (0,1,2,2), (0,2,3,3) and (0,3,4,4); faces with fewer than three
            // corners emit nothing.
            for (int i = 1; i + 1 < verts.size(); i++)
            {
                emit(verts.get(0), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(i), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(i + 1), pose, buffer, packedLight, packedOverlay, r, g, b, a);
                emit(verts.get(i + 1), pose, buffer, packedLight, packedOverlay, r, g, b, a);
            }
        }
    }

    /** Draws every group not listed. */
    public void renderAllExcept(List<String> skipped, PoseStack pose, VertexConsumer buffer, int packedLight,
                                int packedOverlay, float r, float g, float b, float a)
    {
        for (String group : groupNames)
        {
            if (!skipped.contains(group))
            {
                render(group, pose, buffer, packedLight, packedOverlay, r, g, b, a);
            }
        }
    }

    private static void emit(Vertex v, PoseStack pose, VertexConsumer buffer, int packedLight,
                             int packedOverlay, float r, float g, float b, float a)
    {
        // The float colour arguments select RenderColors' float overload, whose parameter order
        // puts overlay before light.
        RenderColors.vertex(buffer, pose.last(), v.x(), v.y(), v.z(), v.u(), v.v(),
                packedOverlay, packedLight, r, g, b, a, v.nx(), v.ny(), v.nz());
    }

    /** A block texture location for the given name, lower-cased. */
    public static ResourceLocation texture(String objName)
    {
        // No extension is added: "Dynamo" becomes textures/block/dynamo.
        return Isorropia.id("textures/block/" + objName.toLowerCase(Locale.ROOT));
    }
}
