/*
 * Names each screen of a flow with a label and a tracking key; Intro and Exit have no label, and
 * several screens share the same key.
 */
package unnamed;

public enum Screen {
    Intro(null, "nm_zyk_aa_1-1-1-2-2-1-2-5"),
    Disclaimer("disclaimer", "nm_zyk_aa_1-1-1-2-2-1-2-20"),
    IntentionSelector("intentionSelector", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    MethodSelector("methodSelector", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    CycleLength("cycleLength", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    CycleLengthUnknown("cycleLengthUnknown", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    MenstruationLength("menstruationLength", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    MenstruationLengthUnknown("menstruationLengthUnknown", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    LastMenstruationDate("lastMenstruationDate", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    LastMenstruationDateUnknown("lastMenstruationDateUnkown", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    Exit(null, "nm_zyk_aa_1-1-2-2-2-1-2-22"),
    Login("login", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    WelcomeBack("welcomeBack", "nm_zyk_aa_1-1-2-2-2-1-2-5"),
    Privacy("privacy", "nm_zyk_aa_1-1-1-2-2-1-2-20"),
    AccountNotFound("accountNotFound", "nm_zyk_aa_1-1-2-2-2-1-2-5");
    public String label;
    public String trackingKey;

    Screen(String label, String trackingKey) {
        this.label = label;
        this.trackingKey = trackingKey;
    }

    /**
     * Looks up by constant name such as CycleLength, not by label; Enum.valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null.
     */
    public static Screen fromName(String other) {
        return Enum.valueOf(Screen.class, other);
    }

}
