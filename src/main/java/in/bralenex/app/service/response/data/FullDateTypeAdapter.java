/*
 * Date adapter fixed to a full date-and-time pattern.
 */
package in.bralenex.app.service.response.data;

public class FullDateTypeAdapter extends DateTypeAdapter {

    public FullDateTypeAdapter() {
        super("yyyy-MM-dd HH:mm:ss");
    }
}
