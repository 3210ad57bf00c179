/*
 * Describes a tracking event as a fixed category, action and label, which Tracker.trackEvent sends
 * as eventCategory, eventAction and eventLabel. The private constructor limits creation to the
 * constants here and to the static factories, which build labels from their arguments. Labels may
 * be null, as in the cycle constants.
 */
package unnamed;

/**
 * Tracking Event for different Tracking Providers
 */
public final class TrackingEvent {

    public static final TrackingEvent ratingStoreLinkVeryGood = new TrackingEvent("rating", "store link", "very good");
    public static final TrackingEvent ratingSelectUndecided = new TrackingEvent("rating", "select", "undecided");
    public static final TrackingEvent ratingShowTutorial = new TrackingEvent("rating", "show tutorial", "undecided");
    public static final TrackingEvent ratingShowFeedbackUndecided = new TrackingEvent("rating", "show feedback form", "undecided");
    public static final TrackingEvent ratingSelectDontLikeSoMuch = new TrackingEvent("rating", "select", "don't like so much");
    public static final TrackingEvent ratingShowFeedbackDontLike = new TrackingEvent("rating", "show feedback form", "don't like so much");
    public static final TrackingEvent ratingSelectAskLater = new TrackingEvent("rating", "select", "ask later");
    public static final TrackingEvent ratingSelectCancel = new TrackingEvent("rating", "select", "cancel");
    public static final TrackingEvent ratingUndecidedCancel = new TrackingEvent("rating", "undecided", "cancel");
    public static final TrackingEvent ratingDontLikeCancel = new TrackingEvent("rating", "don't like so much", "cancel");
    public static final TrackingEvent ratingSelectPregnant = new TrackingEvent("rating", "select", "pregnant");

    /**
     * Both cycle constants carry category cycle, action create and a null label, which reaches the
     * data layer as a null eventLabel.
     */
    public static final TrackingEvent cycleCreate = new TrackingEvent("cycle", "create", null);
    public static final TrackingEvent cycleCreateAgain = new TrackingEvent("cycle", "create", null);

    public static final TrackingEvent accountClickedLogin = new TrackingEvent("account", "clicked", "login");

    public static final TrackingEvent usergridDisconnect = new TrackingEvent("usergrid", "disconnect", "disconnect");
    public static final TrackingEvent usergridEmailPasswordReset = new TrackingEvent("usergrid", "email", "email-password-reset");
    public static final TrackingEvent usergridRenewalFailed = new TrackingEvent("usergrid", "renewal", "failed");
    public static final TrackingEvent usergridRenewalPassed = new TrackingEvent("usergrid", "renewal", "passed");

    public final String category;
    public final String action;
    public final String label;

    private TrackingEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public String toString() {
        // Gives a readable form, in which a null label prints as null.
        return "Event: " + this.category + " / " + this.action + " / " + this.label;
    }

    public static TrackingEvent entrySaved(String label) {
        return new TrackingEvent("entry", "saved", label);
    }

    public static TrackingEvent pushActivate(String label) {
        return new TrackingEvent("push", "activate", label);
    }

    public static TrackingEvent pushDeactivate(String label) {
        return new TrackingEvent("push", "deactivate", label);
    }

    /**
     * providerType uses the same keys that TrackingSettings reads, ana and smz. Any other key
     * gives unknown, and a null key throws NullPointerException in the string switch. Example: smz
     * with optin false gives action optout and label ivw.
     */
    public static TrackingEvent trackingOptOut(String providerType, boolean optin) {
        String providerName;
        switch (providerType) {
            case "ana":
                providerName = "analytics";
                break;
            case "smz":
                providerName = "ivw";
                break;
            default:
                providerName = "unknown";
                break;
        }
        return new TrackingEvent("Tracking Opt Out", optin ? "optin" : "optout", providerName);
    }

    /**
     * Each replace changes every match, in the order shown, and dots followed by other letters
     * stay. Example: notification.temperature.request with standard and yes gives action open and
     * label notificationTemperatureRequest_yes, while notification.fertile stays unchanged. A null
     * dialogAction adds no suffix.
     */
    public static TrackingEvent push(String type, NotificationAction2 action, DialogAction dialogAction) {
        String fixedType = type.replace(".s", "S")
                .replace(".r", "R")
                .replace(".t", "T");

        return new TrackingEvent(
                "push",
                action.toString(),
                fixedType + ((dialogAction == null) ? "" : "_" + dialogAction));
    }

    /**
     * Delegates using the type's key string.
     */
    public static TrackingEvent push(NotificationType type, NotificationAction2 action, DialogAction dialogAction) {
        return TrackingEvent.push(type.getKey(), action, dialogAction);
    }

    /**
     * A null account type gives the label unknown.
     */
    public static TrackingEvent accountRegistration(AccountType accountType) {
        return new TrackingEvent("account", "registration", accountType != null ? accountType.toString() : "unknown" );
    }

    /**
     * The label is login- followed by the type, or login-unknown when the type is null.
     */
    public static TrackingEvent userLogin(AccountType accountType) {
        return new TrackingEvent("usergrid", "login", "login-" + (accountType != null ? accountType.toString() : "unknown" ));
    }
}
