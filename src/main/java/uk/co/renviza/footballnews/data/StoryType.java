/*
 * Categories that Story's type string maps to, with UNKNOWN for unmatched values.
 */
package uk.co.renviza.footballnews.data;

public enum StoryType {
    BLOG,
    LOCAL,
    NATIONAL,
    VIDEO,
    UNKNOWN
}
