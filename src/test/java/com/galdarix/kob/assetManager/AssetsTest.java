/*
 * Checks that the code's asset references point at things that exist in assets/. Before the tests
 * run, every .atlas file is parsed without loading textures, and each region name is recorded
 * along with whether any copy of it has NinePatch splits. One test scans the Java sources for
 * literal region names in lookup calls and adds the region families the code builds by number. The
 * other loads the TMX map and checks the layers and tilesets by name.
 */
package com.galdarix.kob.assetManager;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Every atlas region the code names (literally or by the built families) and the map it reads are in assets/. */
public class AssetsTest {
	/**
	 * Both roots hang off the basedir system property, so the build must set it when it runs the
	 * tests.
	 */
	private static final File ASSETS = new File(System.getProperty("basedir"), "assets");
	private static final File SOURCES = new File(System.getProperty("basedir"), "src/main/java");
	/** region name -> has NinePatch splits, over every atlas */
	private static final Map<String, Boolean> regions = new HashMap<>();

	@BeforeClass
	public static void readAtlases() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		// A GL20 proxy replaces the real GL: int methods return 1, boolean methods return false
		// and everything else returns null, so code that touches Gdx.gl runs without a graphics
		// context.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		try (Stream<Path> files = Files.walk(ASSETS.toPath())) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".atlas"))::iterator) {
				FileHandle atlas = new FileHandle(p.toFile());
				// The false argument parses the atlas without flipping it; only region metadata is
				// used here.
				for (TextureAtlasData.Region r : new TextureAtlasData(atlas, atlas.parent(), false).getRegions()) {
					assertTrue(r.page.textureFile + " exists", r.page.textureFile.exists());
					// merge with logicalOr keeps true once any atlas gives that name splits. For
					// example, a name split in one atlas and plain in another counts as split.
					regions.merge(r.name, r.findValue("split") != null, Boolean::logicalOr);
				}
			}
		}
	}

	@Test
	public void everyRegionTheCodeNamesIsInAnAtlas() throws Exception {
		// Matches a call such as .findRegion("button_edit") or .getBg(style, "name"). Group 1 is
		// the method and group 2 the string literal, which may come after one simple first
		// argument. Names built at runtime are not seen, which is why the numbered families are
		// checked separately below.
		Pattern lookup = Pattern.compile("\\.(findRegions?|createPatch|createSprite|getBg)\\(\\s*(?:[\\w.()]+\\s*,\\s*)?\"([^\"]+)\"\\s*[,)]");
		List<String> missing = new ArrayList<>();
		try (Stream<Path> files = Files.walk(SOURCES.toPath())) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				if (p.endsWith("TestFonts.java")) continue; // a font trial screen that nothing opens
				Matcher m = lookup.matcher(Files.readString(p));
				while (m.find()) {
					// createPatch and getBg need NinePatch data, so for them the region must also
					// have splits.
					boolean patch = m.group(1).equals("createPatch") || m.group(1).equals("getBg");
					Boolean split = regions.get(m.group(2));
					// A name absent from every atlas is listed bare; a name that exists but lacks
					// the splits a patch needs gets "(no split)".
					if (split == null || (patch && !split)) missing.add(p.getFileName() + ": " + m.group(2) + (split == null ? "" : " (no split)"));
				}
			}
		}
		// The code builds these names from a number, so each one in the range 1 to 13 (and
		// likewise 1 to 35 and 1 to 16 below) must exist.
		for (int i = 1; i <= 13; i++) if (!regions.containsKey("bonus" + i)) missing.add("bonus" + i);
		for (int i = 1; i <= 35; i++) if (!regions.containsKey("av" + i)) missing.add("av" + i);
		for (int i = 1; i <= 16; i++) if (!regions.containsKey("stemma_" + i)) missing.add("stemma_" + i);
		assertTrue("missing regions: " + missing, missing.isEmpty());
	}

	@Test
	public void theMapHasTheLayersAndTilesetsTheCodeReads() {
		// The resolver makes the map path and its tileset references relative to assets/.
		TiledMap map = new TmxMapLoader(f -> new FileHandle(new File(ASSETS, f)))
				.load(UiAssetManager.mapp.fileName);
		// strutture_0 through strutture_22 must all be tile layers, not object or group layers.
		for (int i = 0; i <= 22; i++) assertTrue("strutture_" + i, map.getLayers().get("strutture_" + i) instanceof TiledMapTileLayer);
		assertNotNull(map.getLayers().get("cars"));
		assertNotNull(map.getLayers().get("overlay"));
		for (String tileset : new String[]{"structure_resident", "structure_resident2", "structure_resident_rotated", "structure_resident_rotated2",
				"structure_special_l3", "structure_ordinary_l3", "utils_map"})
			assertNotNull(tileset, map.getTileSets().getTileSet(tileset));
		// The structure layer is expected to be 256 tiles wide.
		assertEquals(256, ((TiledMapTileLayer) map.getLayers().get("strutture_0")).getWidth());
	}
}
