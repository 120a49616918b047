// Stand-in for the intro slides library (com.heinrichreimersoftware.materialintro), which is not
// served: one slide as built by slide.c (resource ids; 0 where unset).
package com.heinrichreimersoftware.materialintro.slide;

public final class Slide {
    public final int title;
    public final int description;
    public final int image;
    public final int background;
    public final int backgroundDark;
    public final boolean scrollable;

    Slide(int title, int description, int image, int background, int backgroundDark, boolean scrollable) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.background = background;
        this.backgroundDark = backgroundDark;
        this.scrollable = scrollable;
    }
}
