// Stand-in for the jPCT-AE engine class of the same name (not the engine): the process-wide
// registry of textures by name, each name with a lasting id; nothing is uploaded.
package com.threed.jpct;

import java.util.HashMap;
import java.util.HashSet;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();
	private final HashMap<String, Integer> ids = new HashMap<String, Integer>();
	private int nextID = 0;

	public static TextureManager getInstance() {
		return instance;
	}

	/** Registers a new name; a name already present keeps its texture. */
	public void addTexture(String name, Texture t) {
		if (!textures.containsKey(name)) {
			textures.put(name, t);
			ids.put(name, nextID++);
		}
	}

	public void replaceTexture(String name, Texture t) {
		if (textures.containsKey(name))
			textures.put(name, t);
		else
			addTexture(name, t);
	}

	public void removeTexture(String name) {
		textures.remove(name);
		ids.remove(name);
	}

	public void flush() {
		textures.clear();
		ids.clear();
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public Texture getTexture(String name) {
		return textures.get(name);
	}

	/** The id of the name, or -1 if it is not registered. */
	public int getTextureID(String name) {
		Integer id = ids.get(name);
		return id == null ? -1 : id;
	}

	/** A copy of the registered names, safe to iterate while removing. */
	public HashSet<String> getNames() {
		return new HashSet<String>(textures.keySet());
	}

	public void preWarm(FrameBuffer fb) {
	}

	public void unloadTexture(FrameBuffer fb, Texture t) {
	}
}
