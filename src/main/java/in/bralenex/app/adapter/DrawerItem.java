package in.bralenex.app.adapter;

/**
 * One drawer entry, named by a string resource.
 */
public class DrawerItem {

    /**
     * A string resource id; MainActivity also uses it to tell entries apart.
     */
    private final int title;

    public DrawerItem(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
