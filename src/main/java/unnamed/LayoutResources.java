/*
 * Named integer layout identifiers held as compile-time constants.
 */
package unnamed;

public final class LayoutResources {
   public static final int activity_interrogare_survey = 0x7f040019;
   public static final int invitation_dialog = 0x7f040044;
}
