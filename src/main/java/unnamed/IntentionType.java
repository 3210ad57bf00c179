/*
 * Three user intentions, in declaration order: pregnancy, observation and contraception.
 */
package unnamed;

public enum IntentionType {
    Pregnancy, Observe, Contraception
}
