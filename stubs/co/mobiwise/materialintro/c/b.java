// Stand-in for the tutorial overlay library (co.mobiwise.materialintro), which is not served:
// how wide the focus circle around the target is.
package co.mobiwise.materialintro.c;

public enum b {
    MINIMUM, NORMAL
}
