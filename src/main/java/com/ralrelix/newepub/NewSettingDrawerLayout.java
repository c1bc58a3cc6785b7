package com.ralrelix.newepub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import o.FontListAdapter;

/**
 * The EPUB reader's settings drawer: background colour, text size, traditional or simplified
 * text and, for Chinese books, the font list. The reader fills it with its layout and buttons;
 * each choice is handed back to the reader.
 */
public class NewSettingDrawerLayout extends FrameLayout {
    // each mode's page background; its name is the one that the reader saves
    public enum ColorMode {
        BROWN("#F3E6CC"), WHITE("#FFFFFF"), NIGHT("#2B2B2B");

        private final String hexColor;

        ColorMode(String hexColor) {
            this.hexColor = hexColor;
        }

        public String getHexColor() {
            return hexColor;
        }

        public String getColorName() {
            return name();
        }
    }

    public NewEpubActivity activity;
    public String language;
    public String assetFontKey;
    public ScrollView settingLayout;
    public RelativeLayout fontListLayout;
    public ImageButton bgBrownButton;
    public ImageButton bgWhiteButton;
    public ImageButton bgNightButton;
    public int textSize;
    public ImageButton fontMinusButton;
    public ImageButton fontPlusButton;
    public boolean showTranslate;
    public boolean showTraditional;
    public ImageButton simplifiedButton;
    public ImageButton traditionalButton;
    public SharedPreferences.OnSharedPreferenceChangeListener fontPrefListener;
    public SharedPreferences fontPrefs;
    public RecyclerView fontListView;
    public FontListAdapter fontListAdapter;
    public TextView currentFontText;

    public NewSettingDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the button of the reader's colour mode is the selected one
    public void updateBackgroundButtons() {
        ColorMode mode = activity.getColorMode();
        bgBrownButton.setSelected(mode == ColorMode.BROWN);
        bgWhiteButton.setSelected(mode == ColorMode.WHITE);
        bgNightButton.setSelected(mode == ColorMode.NIGHT);
    }

    // the size buttons step the text size by ten either way; both stay on
    public void updateFontButtons() {
        fontMinusButton.setEnabled(true);
        fontPlusButton.setEnabled(true);
    }

    public void updateLanguageButtons() {
        traditionalButton.setSelected(showTraditional);
        simplifiedButton.setSelected(!showTraditional);
    }

    // back from the font list to the settings, whose font row shows the font chosen
    public void showFontPanel() {
        fontListLayout.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
    }

    // a colour was chosen: the buttons show it and the drawer closes
    public void closePanel() {
        updateBackgroundButtons();
        activity.closeDrawerMenu();
    }

    // the drawer opens on its settings, not on the font list
    public void reset() {
        if (settingLayout != null) {
            showFontPanel();
        }
    }

    // the reader is closing: font changes are no longer listened for
    public void clear() {
        if (fontPrefs != null) {
            fontPrefs.unregisterOnSharedPreferenceChangeListener(fontPrefListener);
        }
    }
}
