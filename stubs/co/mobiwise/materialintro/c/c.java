// Stand-in for the tutorial overlay library (co.mobiwise.materialintro), which is not served:
// where on the target the focus circle sits.
package co.mobiwise.materialintro.c;

public enum c {
    CENTER, RIGHT
}
