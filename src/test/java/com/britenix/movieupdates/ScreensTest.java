/*
 * Opens the Instructions and About screens from the watchlist menu and checks both the target of
 * the started intent and the text each screen shows. openFromMainMenu builds the screen from the
 * captured intent and flattens its views into plain text with allText.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

    /**
     * Works depth-first. A TextView yields its text plus a newline and its children are not
     * visited. A ViewGroup joins its children's text in order, and any other view gives an empty
     * string.
     */
    private static String allText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private String openFromMainMenu(int menuItem, Class<? extends Activity> screen) {
        MainActivityNEW watchlist = startWatchlist(0);
        tapMenu(watchlist, menuItem);
        Intent intent = shadowOf(watchlist).getNextStartedActivity();
        // Fails unless the menu item launched this exact screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the captured intent, and its text is collected from the content
        // root.
        return allText(Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void instructionsAndAboutOpenFromTheMenuWithTheirText() {
        assertTrue(openFromMainMenu(R.id.instructions, Instructions.class).contains("Tap + and add a movie"));

        String about = openFromMainMenu(R.id.about, About.class);
        assertTrue(about.contains("Movie Updates"));
        assertTrue(about.contains("Version 2.0.5"));
        assertTrue(about.contains("keeps a watchlist"));
    }
}
