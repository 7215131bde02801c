/*
 * Two constants, REACTIVATE and ANSWER, with no fields or methods.
 */
package app.model.action;

public enum MemberAction {
REACTIVATE,ANSWER
}
