package in.bralenex.app.view.materialshowcaseview;

/**
 * Hears when a showcase is put on screen and when it goes away.
 */
public interface IShowcaseListener {

    /**
     * Called right after the view is added to the activity's decor view.
     */
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
