/*
 * Stand-in for the missing class through which the program reads its hidden strings.
 * It decodes nothing: split gives back the text it is handed.
 */
package androidx.appcompat.app;

public class ActionBar$1 {

    public static String split(String text, int key) {
        return text;
    }
}
