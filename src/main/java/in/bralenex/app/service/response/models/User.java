/*
 * Signed-in user's email and token as returned by the server.
 */
package in.bralenex.app.service.response.models;

public class User extends BaseModel {
    private String email;
    private String token;

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
