/*
 * Stand-in for the missing class through which the program reads its hidden strings.
 * It decodes nothing: startsWith gives back the text it is handed.
 */
package androidx.appcompat.app;

public class ActionBarDrawerToggle$2 {

    public static String startsWith(int key, String text) {
        return text;
    }
}
