/*
 * Named integer view identifiers kept as static constants. Each is a compile-time constant, so
 * Java copies its value into every class that reads it, and changing one requires rebuilding those
 * classes too.
 */
package unnamed;

public final class IdResources {
   public static final int none = 0x7f100022;
   public static final int normal = 0x7f10001e;
   public static final int surveyWebView = 0x7f100090;
   public static final int loadingBar = 0x7f100092;
   public static final int cancelSurveyButton = 0x7f100091;
   public static final int reloadButton = 0x7f10008f;
   public static final int agofLogo = 0x7f1000f6;
   public static final int scrollingContent = 0x7f1000f7;
   public static final int invitationTitle = 0x7f1000f8;
   public static final int invitationText = 0x7f1000f9;
   public static final int buttonContainerLayout = 0x7f1000fa;
   public static final int doNotParticipateButton = 0x7f1000fb;
   public static final int neverParticipateButton = 0x7f1000fd;
   public static final int participateButton = 0x7f1000fc;
}
