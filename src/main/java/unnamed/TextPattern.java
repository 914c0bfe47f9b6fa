/*
 * Compiles the regex once; matches needs the whole text to match, not just part of it.
 */
package unnamed;

import java.util.regex.Pattern;

public final class TextPattern {

    private final Pattern pattern;

    public TextPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(String text) {
        return pattern.matcher(text).matches();
    }
}
