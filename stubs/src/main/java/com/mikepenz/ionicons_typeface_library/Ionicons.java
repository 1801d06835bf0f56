// Stand-in for the mikepenz Ionicons typeface for Iconics 3.2.5 (not available): an ITypeface
// whose font, assets/fonts/ionicons-placeholder.ttf, is a copy of DejaVu Sans, and whose icons are
// plain DejaVu Sans characters standing for their meaning. Only the icons the app uses exist.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Ionicons implements ITypeface {
    private static final String TTF_FILE = "fonts/ionicons-placeholder.ttf";
    private static Typeface typeface = null;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "placeholder";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "DejaVu fonts";
    }

    @Override
    public String getUrl() {
        return "https://dejavu-fonts.github.io/";
    }

    @Override
    public String getDescription() {
        return "Placeholder for the Ionicons icons: characters of DejaVu Sans.";
    }

    @Override
    public String getLicense() {
        return "DejaVu Fonts License";
    }

    @Override
    public String getLicenseUrl() {
        return "https://dejavu-fonts.github.io/License.html";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        ion_android_add('+'), // +
        ion_android_close('\u00d7'), // ×
        ion_close_circled('\u2297'), // ⊗
        ion_image('\u25a3'), // ▣
        ion_ios_book_outline('\u00b6'), // ¶
        ion_ios_copy_outline('\u2750'), // ❐
        ion_ios_download_outline('\u21e9'), // ⇩
        ion_ios_glasses_outline('\u221e'), // ∞
        ion_ios_musical_notes('\u266b'), // ♫
        ion_ios_refresh_empty('\u21bb'), // ↻
        ion_ios_search('\u26b2'), // ⚲
        ion_ios_settings('\u2699'), // ⚙
        ion_ios_upload_outline('\u21e7'), // ⇧
        ion_ios_videocam('\u25b6'); // ▶

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        // One shared instance serves every icon.
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
