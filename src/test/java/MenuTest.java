import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    private static captdefuser midlet;
    private static LevelCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.startAtMenu();
        menu = midlet.levelCanvas;
    }

    @Before
    public void toFirstItem() {
        assertEquals("menu", midlet.screenName);
        while (menu.menuSelection != 0) {
            menu.keyPressed(-1);
        }
    }

    @Test
    public void selectionWrapsAndPicks() throws Exception {
        Phone.keys(menu, -1);
        assertEquals(5, menu.menuSelection);
        Phone.keys(menu, -2);
        assertEquals(0, menu.menuSelection);
        Phone.keys(menu, -2, -2, -2, -2, -5);
        assertEquals("level", midlet.screenName);
        assertEquals(midlet.hardLevel, midlet.level);
        Phone.keys(menu, -7, -6);
        assertEquals("level", midlet.screenName);
        assertEquals(midlet.easyLevel, midlet.level);
        Phone.keys(menu, -7, -1, -5);
        assertTrue(menu.optionToggled);
        Phone.keys(menu, -5, -7);
        assertFalse(menu.optionToggled);
        assertEquals("menu", midlet.screenName);
    }

    @Test
    public void instructionsPageAndGoBack() throws Exception {
        Phone.keys(menu, -2, -2, -5);
        TextCanvas text = midlet.instructionsScreen;
        Phone.shown(midlet, text);
        assertTrue(text.lines.size() > text.linesPerPage + 1);
        Phone.keys(text, -2);
        assertEquals(text.linesPerPage, text.scrollOffset);
        Phone.keys(text, -1);
        assertEquals(0, text.scrollOffset);
        Phone.keys(text, -7);
        Phone.shown(midlet, menu);
        assertEquals("menu", midlet.screenName);
    }

    @Test
    public void soundTogglesAndIsStored() throws Exception {
        Phone.keys(menu, -2, -2, -2, -5);
        assertFalse(midlet.soundOn);
        assertEquals(1, midlet.scoreStore.version);
        Phone.keys(menu, -5);
        assertTrue(midlet.soundOn);
        assertEquals(0, midlet.scoreStore.version);
    }
}
