package in.welnevia.global.gym.software.api.models;

/**
 * Reply of the member login ("member-login") and sign-up ("member-register"). As in every
 * ApiResponse, the payload is under the JSON key "data"; the accessor is named getUser.
 */
public class AuthenticationApiResponse extends ApiResponse {
    private SessionUser data;

    AuthenticationApiResponse(Boolean error, String msg, SessionUser data) {
        super(error, msg);
        this.data = data;
    }

    /**
     * Null when the reply carries no "data" key.
     */
    public SessionUser getUser() {
        return data;
    }
}
