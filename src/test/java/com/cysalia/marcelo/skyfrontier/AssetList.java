package com.cysalia.marcelo.skyfrontier;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric lists every file below an asset folder ("ep01/info.xml"), where Android lists only
 * the folder's own entries ("ep01"); Tesel lists the episode folders. Registered for every test in
 * robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed through as it is.
        if (all == null) return null;
        // LinkedHashSet drops the repeats from files in the same folder and keeps the order in
        // which names were first seen.
        Set<String> names = new LinkedHashSet<>();
        // Keeps the first path part: "ep01/info.xml" and "ep01/a.png" both give "ep01".
        for (String n : all) names.add(n.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
