/*
 * Kinds of question; each selects a row layout in ChoiceAdapter.
 */
package unnamed;

public enum QuestionType {
    intensity,
    bool,
    string,
    count,
    test,
    cervixCharacter,
    cervixStoma

}
