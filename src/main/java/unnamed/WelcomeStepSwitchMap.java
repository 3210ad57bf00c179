/*
 * Lookup table from each Screen constant's ordinal to a fixed number from 1 to 14. The array has
 * one slot per Screen constant, so any constant not listed keeps 0. Each entry is wrapped in its
 * own try, so a constant that no longer exists leaves its slot at 0 instead of failing class
 * initialisation. The other entries are still filled in.
 */
package unnamed;

public class WelcomeStepSwitchMap
{
    public static final int[] $SwitchMap$unnamed$Screen = new int[Screen.values().length];

    static
    {
        try {
            $SwitchMap$unnamed$Screen[Screen.Intro.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.Disclaimer.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.IntentionSelector.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.MethodSelector.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.CycleLength.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.CycleLengthUnknown.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.MenstruationLength.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.MenstruationLengthUnknown.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.LastMenstruationDate.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.LastMenstruationDateUnknown.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.Login.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.WelcomeBack.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.Privacy.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$Screen[Screen.AccountNotFound.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
    }
}
