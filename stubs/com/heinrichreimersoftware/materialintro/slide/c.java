// Stand-in for the intro slides library (com.heinrichreimersoftware.materialintro), which is not
// served: the builder of a slide for IntroActivity.a(Slide).
package com.heinrichreimersoftware.materialintro.slide;

public class c {
    private int title;
    private int description;
    private int image;
    private int background;
    private int backgroundDark;
    private boolean scrollable;

    /** Title string resource. */
    public c c(int title) {
        this.title = title;
        return this;
    }

    /** Description string resource. */
    public c d(int description) {
        this.description = description;
        return this;
    }

    /** Image drawable resource. */
    public c e(int image) {
        this.image = image;
        return this;
    }

    /** Background colour resource. */
    public c a(int background) {
        this.background = background;
        return this;
    }

    /** Dark background colour resource (status bar and button bar). */
    public c b(int backgroundDark) {
        this.backgroundDark = backgroundDark;
        return this;
    }

    /** Lets the description scroll. */
    public c a(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public Slide a() {
        return new Slide(title, description, image, background, backgroundDark, scrollable);
    }
}
