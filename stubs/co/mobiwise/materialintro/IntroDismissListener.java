// Stand-in for the tutorial overlay library (co.mobiwise.materialintro), which is not served:
// told the usage id of a tutorial the user has dismissed.
package co.mobiwise.materialintro;

public interface IntroDismissListener {
    void onDismissed(String usageId);
}
