/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package uk.co.renviza.footballnews;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="uk.co.renviza.footballnews.permission.C2D_MESSAGE";
    }
}
