package ir.lornelix.core.sdk;

/**
 * The host's VAS settings: the user's phone number, if the host knows it.
 */
public class CoreVasConfig {

    private final String userPhoneNumber;

    public CoreVasConfig(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }
}
