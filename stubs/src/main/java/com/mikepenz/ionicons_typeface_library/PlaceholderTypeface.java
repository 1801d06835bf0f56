// Stand-in part shared by the Ionicons and Entypo stand-ins (their typefaces aren't available):
// an Iconics 3.2.5 ITypeface whose font is a copy of DejaVu Sans in assets/fonts and whose icons
// are plain DejaVu Sans characters standing for their meaning.
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class PlaceholderTypeface implements ITypeface {
    private final String prefix;
    private final String fontName;
    private final IIcon[] icons;
    private Typeface typeface = null;

    protected PlaceholderTypeface(String prefix, String fontName, IIcon[] icons) {
        this.prefix = prefix;
        this.fontName = fontName;
        this.icons = icons;
    }

    @Override
    public IIcon getIcon(String key) {
        for (IIcon icon : icons) {
            if (icon.getName().equals(key)) {
                return icon;
            }
        }
        throw new IllegalArgumentException("No icon " + key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> chars = new HashMap<>();
        for (IIcon icon : icons) {
            chars.put(icon.getName(), icon.getCharacter());
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        return prefix;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * This is a fixed string for every placeholder typeface, while the real Iconics typefaces
     * report their font's version.
     */
    @Override
    public String getVersion() {
        return "placeholder";
    }

    @Override
    public int getIconCount() {
        return icons.length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> names = new LinkedList<>();
        for (IIcon icon : icons) {
            names.add(icon.getName());
        }
        return names;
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
        return "Placeholder for the " + fontName + " icons: characters of DejaVu Sans.";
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
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName.toLowerCase() + "-placeholder.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }
}
