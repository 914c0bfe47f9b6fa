package unnamed;

/** Names a parameter that a widget action is given. */
public record ActionParameterKey(String name) {
}
