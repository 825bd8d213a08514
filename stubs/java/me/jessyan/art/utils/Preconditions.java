// Stand-in for the MVPArt framework class of this name: argument checks.
package me.jessyan.art.utils;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
