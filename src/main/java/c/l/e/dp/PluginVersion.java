/*
 * Holds one shared, mutable static map from package-name strings to long version numbers, filled
 * once when the class is initialized.
 */
package c.l.e.dp;

import java.util.HashMap;

public class PluginVersion {
	public static final HashMap<String, Long> pluginVersions = new HashMap<String, Long>();
	static {
		pluginVersions.put("com.ohmgames.smashthemall", 1008004L);
		pluginVersions.put("com.helixblast.dreamgear.and", 1L);
		pluginVersions.put("com.perfect.slices", 34L);
	}
}
